package com.lanvara.sundarkand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Opens the app as a user does: launches MA, taps a track and opens MPA from the intent MA sends.
 */
final class AppHarness {
    /** Length of every sound, as the device's audio decoder would report it. */
    static final int DURATION = 20000;

    /**
     * Statics outlive each test's activities, so they are reset here before MA is launched.
     */
    static ActivityController<MPA> open(int track) {
        // Every source reports DURATION, so idle(DURATION) plays exactly one track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // a new run of the app: its static state as at start
        MA.touchAdShown = MA.lyricsAdShown = MA.lyricsHintShown = false;
        MPA.isPlaying = false;
        // Interval taps change this static. With 5000, wall02 appears 5 s in: the 1000 idled here
        // plus a test's idle(4000).
        ReflectionHelpers.setStaticField(MPA.class, "slideshowDelay", 5000L);
        ActivityController<MPA> player = tap(Robolectric.buildActivity(MA.class).setup().get(), track);
        // the ads load, and the user first taps a second after the screen opens
        idle(1000);
        return player;
    }

    /** Taps the track in MA's list and opens MPA from the intent MA sends. */
    static ActivityController<MPA> tap(MA ma, int track) {
        ListView trackList = (ListView) ((ViewGroup) ma.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(trackList).performItemClick(track);
        return Robolectric.buildActivity(MPA.class, shadowOf(ma).getNextStartedActivity()).setup();
    }

    static void idle(long ms) {
        // Posted work and timers run only as this advances the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int background(Activity activity, int id) {
        Drawable drawable = activity.findViewById(id).getBackground();
        return shadowOf(drawable).getCreatedFromResId();
    }

    static MediaPlayer player(MPA activity, String name) {
        // Private fields are read by name, so renaming one in MPA fails at run time, not at
        // compile time.
        return ReflectionHelpers.getField(activity, name);
    }
}
