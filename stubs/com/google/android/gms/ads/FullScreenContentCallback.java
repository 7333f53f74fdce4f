/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** The ad was dismissed. */
    public void a() {
    }

    /** The ad was shown. */
    public void d() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
