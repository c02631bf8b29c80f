package utility;

/**
 * Key strings grouped by prefix. The string values, not the field names, are the keys, so changing
 * a value stops matching anything stored under the old one. Fields are not final and can be
 * reassigned anywhere.
 */
public class LookupKeys {
	/**
	 * SOUND and QC keys come in pairs that share a number, 1 to 5. SOUND_1 and QC_1 sit at the end
	 * of the class.
	 */
	public static String SOUND_2 = "sd2";
	public static String QC_2 = "qc2";
	
	public static String SOUND_3 = "sd3";
	public static String QC_3 = "qc3";
	
	public static String SOUND_4 = "sd4";
	public static String QC_4 = "qc4";
	
	public static String SOUND_5 = "sd5";
	public static String QC_5 = "qc5";

	/**
	 * DRAW and QS keys pair up for 1 to 5. DRAW_7 to DRAW_9 have no QS partner.
	 */
	public static String DRAW_1 = "dr1";
	public static String QS_1 = "qs1";

	public static String DRAW_2 = "dr2";
	public static String QS_2 = "qs2";

	public static String DRAW_3= "dr3";
	public static String QS_3= "qs3";

	public static String DRAW_4 = "dr4";
	public static String QS_4 = "qs4";

	public static String DRAW_5 = "dr5";
	public static String QS_5= "qs5";

	public static String DRAW_7 = "dr7";
	public static String DRAW_8 = "dr8";
	public static String DRAW_9 = "dr9";

	/**
	 * Numbering has gaps here and below, such as no RE_3, US_9 or US_14.
	 */
	public static String RE_1 = "re1";
	public static String RE_2 = "re2";
	public static String RE_4 = "re4";
	public static String RE_5 = "re5";

	public static String A_1= "a1";
	public static String A_2 = "a2";
	public static String A_3 = "a3";
	public static String A_4 = "a4";
	public static String A_5= "a5";
	public static String A_6 = "a6";
	public static String A_7= "a7";
	public static String A_8 = "a8";
	public static String A_9= "a9";
	public static String A_10 = "a10";
	/**
	 * Keep this value exactly as written, because it is the key.
	 */
	public static String DEFAULT_USER = "deafaultuser";
	public static String AC_1 = "ac1";
	public static String GUEST_NAME = "Guest";
	public static String AC_2 = "ac2";
	public static String IS_AVATAR = "isAvatar";
    public static String AC_3 = "ac3";
	public static String AVATAR = "avatar";
	public static String AC_4 = "ac4";
	public static String US_1 = "us1";

	public static String AC_5 = "ac5";
	public static String US_2 = "us2";

	public static String AC_6 = "ac6";
	public static String US_3 = "us3";

	public static String AC_7 = "ac7";
	public static String US_4 = "us4";

	public static String AC_8 = "ac8";
	public static String US_5 = "us5";


	public static String AC_9 = "ac9";
	public static String US_6 = "us6";

	public static String AC_10 = "ac10";
	public static String US_7 = "us7";


	public static String AS_1 = "as1";
	public static String US_8 = "us8";


	public static String AS_2 = "as2";
	public static String US_10 = "us10";

	public static String AS_3 = "as3";
	public static String US_11 = "us11";

	public static String AS_4 = "as4";
	public static String US_12 = "us12";

	public static String AS_5 = "as5";
	public static String US_13 = "us13";

	public static String AS_6 = "as6";
	public static String US_15 = "us15";

	public static String AS_7 = "as7";
	public static String US_16 = "us16";

	public static String AS_8 = "as8";
	public static String US_17 = "us17";

	public static String AS_9 = "as9";
	public static String US_18 = "us18";

	public static String AS_10 = "as10";
	public static String US_19 = "us19";
	public static String Q_1 = "q1";
	public static String US_20 = "us20";
	public static String Q_2 = "q2";

	public static String CRD_1 = "crd1";
	public static String Q_3 = "q3";
	public static String CRD_2 = "crd2";
	public static String Q_4 = "q4";
	public static String CRD_3 = "crd3";
	public static String Q_5 = "q5";
	public static String SOUND_1 = "sd1";

	public static String QC_1 = "qc1";
}
