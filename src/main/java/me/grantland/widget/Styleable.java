package me.grantland.widget;

public final class Styleable {
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;
    /**
     * Three entries, so the indexes above (0 to 2) stay in range.
     */
    public static final int[] AutofitTextView = {
            2130969298,
            2130969392,
            2130969476
    };
}
