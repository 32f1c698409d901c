/*
 * Callback contract for rewarded video events, with empty defaults so an implementer overrides
 * only the events it reacts to.
 */
package com.quanetro.ads;

/**
 * Receives the rewarded video callbacks forwarded by AdVideo. Callbacks a listener does not need
 * do nothing.
 */
public interface AdRewardListener {

    default void onAdVideoLoaded() {
    }

    default void onAdVideoOpened() {
    }

    default void onAdVideoStarted() {
    }

    default void onAdVideoClosed() {
    }

    default void onAdRewarded(AdReward reward) {
    }

    default void onAdVideoLeftApplication() {
    }

    default void onAdVideoFailedToLoad(int errorCode) {
    }

    default void onAdVideoCompleted() {
    }

    default void showPreparationError() {
    }
}
