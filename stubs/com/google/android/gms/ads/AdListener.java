// Stand-in for the ads SDK, which no registry serves: an ad's events, each doing nothing by itself.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
