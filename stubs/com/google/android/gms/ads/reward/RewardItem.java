// Stand-in for the AdMob SDK (not served by any registry): the reward a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    /** The reward's type. */
    String getType();

    /** The reward's amount. */
    int getAmount();
}
