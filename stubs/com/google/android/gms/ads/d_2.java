// Stand-in for the AdMob SDK (not served by any registry): an ad size; the stand-in banner uses
// its height in dp.
package com.google.android.gms.ads;

public class d_2 {
    /** The standard banner, 320x50. */
    public static final d_2 g = new d_2(50);
    /** The smart banner: full width, its height (-2) chosen by the screen. */
    public static final d_2 a = new d_2(-2);

    final int height;

    private d_2(int height) {
        this.height = height;
    }
}
