package me.grantland.widget;

public final class b_2 {
    public static final int b = 0;
    public static final int c = 1;
    public static final int d = 2;
    /**
     * Three entries, so the indexes b, c and d (0 to 2) stay in range.
     */
    public static final int[] a = {
            2130969298,
            2130969392,
            2130969476
    };
}
