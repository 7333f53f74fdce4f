/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads a native test ad, which has a headline only. */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeAdLoaded(new NativeAd("Test ad"));
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Drops the listener, so failures never reach it and every load succeeds.
         */
        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
