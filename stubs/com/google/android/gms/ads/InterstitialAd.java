// Stand-in for the ads SDK, which no registry serves. No ad is fetched or drawn: a load answers
// later on the main looper with onAdLoaded, and show() answers with onAdClosed, as when a person
// closes the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    /** How many ads have been shown in this run. */
    public static int shown = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // Every ad unit is served alike here.
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The load never fails here, so onAdFailedToLoad is never called; the SDK fetches the ad
        // over the network.
        handler.post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; a second call before the next load does nothing. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        shown++;
        handler.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
