/*
 * Holds a shared default name string for rewarded-video ads.
 */
package app.billing;

public class AdDefaults {

    public static String defaultRewardedVideo = "DefaultRewardedVideo";

}
