/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** A test interstitial: each load answers with one on a later turn of the main thread. */
public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        // Every load succeeds and ignores the unit ID; the SDK may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports the ad shown, then dismissed, on a later turn, to the callback set by then. */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
