/*
 * Plain stand-in for the ads SDK, which no registry here serves: it fetches no ads and serves
 * plain test ads, so that MPA's own ad code runs.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
