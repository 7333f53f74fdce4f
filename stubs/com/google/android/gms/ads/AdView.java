/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/** A banner: a loaded request shows the words of a test ad. */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Every load succeeds, unlike the SDK, where loads can fail.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Test ad");
            }
        });
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
