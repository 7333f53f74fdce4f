/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A native test ad: a headline, and none of the optional assets. */
public class NativeAd {
    private final String headline;

    /**
     * The SDK's NativeAd is abstract; only this stub can be constructed.
     */
    public NativeAd(String headline) {
        this.headline = headline;
    }

    public void destroy() {
    }

    public String getAdvertiser() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getHeadline() {
        return headline;
    }

    public Image getIcon() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
