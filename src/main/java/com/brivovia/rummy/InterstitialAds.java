package com.brivovia.rummy;

import android.content.Context;

import com.gin.rummy.cardgame.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

final class InterstitialAds {

    /*GENERANDO ANUNCIO INTERSTICIAL*/
    public static InterstitialAd interstitialAd;

    /**
     * Replaces the shared interstitialAd with a new ad and starts loading it. The listener builds
     * a fresh ad from R.string.inter_ad after a failed load and after the ad is closed, so the
     * adUnit argument is only used for this first load.
     */
    public static void loadInterstitial(String adUnit, final Context context) {
        // create the interstitial ad.
        interstitialAd = new InterstitialAd(context);
        // set the ad unit id.
        interstitialAd.setAdUnitId(adUnit);
        // loading an ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                String adUnitId = context.getResources().getString(R.string.inter_ad);
                // Retries straight away, with no delay between attempts.
                loadInterstitial(adUnitId, context);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                String adUnitId = context.getResources().getString(R.string.inter_ad);
                loadInterstitial(adUnitId, context);
            }
        });
    }

    /**
     * Shows the preloaded shared ad when it is ready. Otherwise it loads a separate one-off ad
     * that shows itself as soon as it arrives. That one-off ad is never stored in interstitialAd,
     * so it does not affect preloading.
     */
    public static void showInterstitial(final Context context) {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // if ad is not yet loaded load ad again.
                final InterstitialAd ad = new InterstitialAd(context);
                String adUnitId = context.getResources().getString(R.string.inter_ad);
                ad.setAdUnitId(adUnitId);
                AdRequest adRequest = new AdRequest.Builder().build();
                ad.loadAd(adRequest);
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        ad.show();
                    }
                });
            }
        } else {
            // no ad is loaded now ,load ad again.
            final InterstitialAd ad = new InterstitialAd(context);
            String adUnitId = context.getResources().getString(R.string.inter_ad);
            ad.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            ad.loadAd(adRequest);
            ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ad.show();
                }
            });
        }
    }
}
