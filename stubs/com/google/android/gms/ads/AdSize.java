// Stand-in for the AdMob SDK (not served by any registry): an ad size; the stand-in banner uses
// its height in dp.
package com.google.android.gms.ads;

public class AdSize {
    /** The standard banner, 320x50. */
    public static final AdSize BANNER = new AdSize(50);
    /** The smart banner: full width, its height (-2) chosen by the screen. */
    public static final AdSize SMART_BANNER = new AdSize(-2);

    /**
     * Only the height is kept; AdMob's AdSize also holds a width.
     */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
