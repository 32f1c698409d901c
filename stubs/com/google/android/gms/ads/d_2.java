// Stand-in for the AdMob SDK (not served by any registry): an ad size in dp.
package com.google.android.gms.ads;

public class d_2 {
    /** The standard banner, 320x50. */
    public static final d_2 g = new d_2(320, 50);
    /** The smart banner: full width, -1, and a height of -2 chosen by the screen. */
    public static final d_2 a = new d_2(-1, -2);

    final int width;
    final int height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
