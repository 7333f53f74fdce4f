/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public abstract void onAdLoaded(InterstitialAd ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
