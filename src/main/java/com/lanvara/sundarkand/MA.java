package com.lanvara.sundarkand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher screen: lists the five tracks; a tap opens the player MPA on that track.
 */
public class MA extends Activity {
    // ============================ one-time slots, unused at start ============================//
    /** The interstitial before the touch dialog has been shown. */
    static boolean touchAdShown;
    /** The interstitial before the lyrics screen has been shown. */
    static boolean lyricsAdShown;
    /** The lyrics hint has been shown. */
    static boolean lyricsHintShown;
    /** The track tapped here, which MPA plays first. */
    static int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView trackList = new ListView(this);
        // The list position becomes the track index, so R.array.tracks must keep the order MPA
        // numbers its tracks in.
        trackList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.tracks)));
        trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before startActivity because MPA reads this static on start; the intent
                // carries no extra.
                selectedIndex = position;
                startActivity(new Intent(MA.this, MPA.class));
                // ALA's back press runs the mirror slide.
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        });
        setContentView(trackList);
    }
}
