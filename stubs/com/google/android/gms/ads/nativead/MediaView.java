/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where an ad's media would show; test ads have none. */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
