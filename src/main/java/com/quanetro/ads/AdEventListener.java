/*
 * An empty subclass of the AdMob AdListener, so banner callbacks are handed to
 * AdBanner.setAdListener under this package's own type.
 */
package com.quanetro.ads;

import com.google.android.gms.ads.AdListener;

public class AdEventListener extends AdListener {
}
