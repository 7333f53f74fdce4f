/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

/** A video controller; test ads have no video, so its callbacks never run. */
public class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
