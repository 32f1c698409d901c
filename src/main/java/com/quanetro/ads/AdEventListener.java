package com.quanetro.ads;

import com.google.android.gms.ads.a_2;

/**
 * Listener type accepted by AdBanner.setAdListener. It adds nothing to its base class.
 */
public class AdEventListener extends a_2 {
}
