/*
 * Shows the lyrics of the track MPA plays, as a padded TextView of 18 sp text inside a ScrollView
 * built in code. The text comes from the lyrics string array at MPA.trackIndex, so that index must
 * be set before this screen starts.
 */
package com.lanvara.sundarkand;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lyrics screen: the words of the track now playing in MPA, scrolling.
 */
public class ALA extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView lyricsView = new TextView(this);
        lyricsView.setPadding(24, 24, 24, 24);
        lyricsView.setTextSize(18);
        lyricsView.setText(getResources().getStringArray(R.array.lyrics)[MPA.trackIndex]);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(lyricsView);
        setContentView(scrollView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed() has finished the activity, so this slide pair
        // replaces the default exit transition.
        overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
    }
}
