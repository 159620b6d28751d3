/*
 * Stand-in for the ads SDK, which no registry serves: the members this app calls, serving no ad.
 * Callbacks that the app overrides; each does nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
