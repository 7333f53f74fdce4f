/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
