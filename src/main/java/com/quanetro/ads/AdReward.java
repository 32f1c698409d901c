/*
 * Holds one reward grant, the currency type and amount that AdVideo copies out of the SDK's
 * RewardItem before it passes them to AdRewardListener.onAdRewarded.
 */
package com.quanetro.ads;

public class AdReward {
    private String currency;
    private int amount;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
