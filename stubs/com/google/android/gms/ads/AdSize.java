/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** Adaptive banner size for a width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
