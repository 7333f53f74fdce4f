/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A native test ad: a headline, and none of the optional assets. */
public class NativeAd {
    private final String headline;

    public NativeAd(String headline) {
        this.headline = headline;
    }

    /** Destroy. */
    public void a() {
    }

    /** Advertiser. */
    public String b() {
        return null;
    }

    /** Body. */
    public String c() {
        return null;
    }

    /** Call to action. */
    public String d() {
        return null;
    }

    /** Headline. */
    public String e() {
        return headline;
    }

    /** Icon. */
    public Image f() {
        return null;
    }

    /** Price. */
    public String g() {
        return null;
    }

    /** Star rating. */
    public Double h() {
        return null;
    }

    /** Store. */
    public String i() {
        return null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {

        /** The image. */
        public abstract Drawable a();
    }
}
