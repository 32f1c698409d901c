// Stand-in for the AdMob SDK (not served by any registry): an ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
