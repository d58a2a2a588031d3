/*
 * Checks both paths of InterstitialAds.showInterstitial: with a loaded interstitialAd and with
 * none. Displays are counted through the static InterstitialAd.shown. Both statics would carry
 * over between tests, so setup clears them.
 */
package com.brivovia.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noAdYet() {
        InterstitialAds.interstitialAd = null;
        InterstitialAd.shown = 0;
    }

    @Test
    public void preloadedAdIsShownThenReplacedAfterClosing() {
        InterstitialAds.loadInterstitial("inter_ad", context);
        // Loading completes only when the main looper runs, hence the idle before checking
        // isLoaded.
        idle();
        InterstitialAd preloaded = InterstitialAds.interstitialAd;
        assertTrue(preloaded.isLoaded());

        InterstitialAds.showInterstitial(context);
        // A ready ad is shown at once, before any idle.
        assertEquals(1, InterstitialAd.shown);
        idle();
        // Once the looper runs, the shown ad has been replaced by a new instance that has already
        // loaded.
        assertNotSame(preloaded, InterstitialAds.interstitialAd);
        assertTrue(InterstitialAds.interstitialAd.isLoaded());
    }

    @Test
    public void oneOffAdShowsItselfWhenNothingIsReady() {
        // With no ad stored, the show still happens once the looper runs, and interstitialAd stays
        // null afterwards.
        InterstitialAds.showInterstitial(context);
        idle();
        assertEquals(1, InterstitialAd.shown);
        assertNull(InterstitialAds.interstitialAd);

        InterstitialAds.loadInterstitial("inter_ad", context);
        InterstitialAd loading = InterstitialAds.interstitialAd;
        // Right after loadInterstitial the ad exists but has not finished loading.
        assertFalse(loading.isLoaded());
        InterstitialAds.showInterstitial(context);
        idle();
        assertEquals(2, InterstitialAd.shown);
        // An ad that is still loading is not replaced: the same instance ends up loaded and the
        // count reaches 2.
        assertSame(loading, InterstitialAds.interstitialAd);
        assertTrue(loading.isLoaded());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
