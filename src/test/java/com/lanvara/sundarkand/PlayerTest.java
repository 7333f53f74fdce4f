/*
 * Robolectric tests of MPA's player screen: which track plays and how it advances, the play, stop,
 * next, previous and minimise buttons, the seek bar and time labels, the wallpaper slideshow and
 * its interval button, the lamp, flower, bell and conch effects, the playback notification,
 * pausing for calls, the Back key, and the crash handler. Every test begins with AppHarness.open,
 * so each sound lasts 20 s, the slideshow steps every 5 s, the statics are reset and one second
 * has passed. Timings below are worked from those numbers, and private players and flags are read
 * by reflection.
 */
package com.lanvara.sundarkand;

import static com.lanvara.sundarkand.AppHarness.DURATION;
import static com.lanvara.sundarkand.AppHarness.background;
import static com.lanvara.sundarkand.AppHarness.click;
import static com.lanvara.sundarkand.AppHarness.idle;
import static com.lanvara.sundarkand.AppHarness.open;
import static com.lanvara.sundarkand.AppHarness.player;
import static com.lanvara.sundarkand.AppHarness.tap;
import static com.lanvara.sundarkand.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * MPA.trackIndex and MA.selectedIndex are static, so each test sets the track it needs through
 * open rather than relying on the previous test.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void tappedTrackOpensThePlayerPlayingItOnItsWallpaper() {
        MPA player = open(2).get();
        // The tapped list position reaches MPA through MA.selectedIndex and becomes
        // MPA.trackIndex.
        assertEquals(2, MA.selectedIndex);
        assertEquals(2, MPA.trackIndex);
        assertTrue(player(player, "songPlayer").isPlaying());
        assertEquals("हनुमान अष्टक", text(player, R.id.tvST));
        // The first wallpaper follows the track: track 2 starts on wall03, and track 0 on wall01.
        assertEquals(R.drawable.wall03, background(player, R.id.ivWallMP));
    }

    @Test
    public void titleTimesAndProgressFollowThePlayingTrack() {
        MPA player = open(0).get();
        // Open's one second plus 4 s puts the song at 5000 ms, which TimeFormatter.formatTime
        // writes as "00:05".
        idle(4000);
        assertEquals("सुन्दरकाण्ड", text(player, R.id.tvST));
        assertEquals("00:05", text(player, R.id.tvCT));
        assertEquals("00:20", text(player, R.id.tvTT));
        SeekBar bar = player.findViewById(R.id.spb);
        int progress = bar.getProgress();
        // The bar's progress is position times 100 over the 20 s length, allowing 1 for integer
        // rounding.
        assertEquals(player(player, "songPlayer").getCurrentPosition() * 100 / DURATION, progress, 1);
        idle(1000);
        assertEquals("00:06", text(player, R.id.tvCT));
        // One more second is 1000 of 20000 ms, five percent, so the bar moves by exactly 5.
        assertEquals(progress + 5, bar.getProgress());
    }

    @Test
    public void finishedTrackGoesOnToTheNextAndTheLastToTheFirst() {
        MPA player = open(3).get();
        // Track 3 ends after one sound length and track 4 follows.
        idle(DURATION);
        assertEquals(4, MPA.trackIndex);
        // After the last track, playback wraps round to track 0.
        idle(DURATION);
        assertEquals(0, MPA.trackIndex);
        assertTrue(player(player, "songPlayer").isPlaying());
        assertEquals("सुन्दरकाण्ड", text(player, R.id.tvST));
    }

    @Test
    public void playButtonPausesResumesAndAfterStopPlaysTheFirstTrack() {
        MPA player = open(2).get();
        // The play button pauses a playing song and shows the play image.
        click(player, R.id.btnPlay);
        assertFalse(player(player, "songPlayer").isPlaying());
        assertEquals(R.drawable.btn_play, background(player, R.id.btnPlay));
        click(player, R.id.btnPlay);
        assertTrue(player(player, "songPlayer").isPlaying());
        assertEquals(R.drawable.btn_pause, background(player, R.id.btnPlay));
        click(player, R.id.btnStop);
        // After Stop, Play starts track 0 rather than the stopped track.
        click(player, R.id.btnPlay);
        idle(100);
        assertTrue(player(player, "songPlayer").isPlaying());
        assertEquals("सुन्दरकाण्ड", text(player, R.id.tvST));
        // Playing again brings back the Stop button that Stop hid.
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnStop).getVisibility());
    }

    @Test
    public void nextAndPreviousWrapAroundAndOnlyThePlayingTrackIsBarredInTheSpinner() {
        MPA player = open(4).get();
        // Next from track 4, the last, wraps round to track 0.
        click(player, R.id.btnNxt);
        assertEquals(0, MPA.trackIndex);
        // Only the playing track's allow flag is false, so the spinner bars just that track;
        // moving on clears the previous track's bar.
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "allowSundarkand"));
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "allowAarti"));
        // Previous from track 0 wraps round to track 4.
        click(player, R.id.btnPrev);
        assertEquals(4, MPA.trackIndex);
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "allowAarti"));
        click(player, R.id.btnPrev);
        idle(100);
        assertEquals(3, MPA.trackIndex);
        assertEquals("हनुमान चालीसा", text(player, R.id.tvST));
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "allowChalisa"));
        assertTrue(ReflectionHelpers.<Boolean>getField(player, "allowAarti"));
        click(player, R.id.btnNxt);
        assertEquals(4, MPA.trackIndex);
        assertFalse(ReflectionHelpers.<Boolean>getField(player, "allowAarti"));
        assertTrue(player(player, "songPlayer").isPlaying());
    }

    @Test
    public void stopShowsTheFirstTitleWithZeroedTimesAndHidesItsButtons() {
        MPA player = open(3).get();
        // Stop resets to the first title with zeroed times, and the idle shows the display does
        // not tick on afterwards.
        click(player, R.id.btnStop);
        idle(1000);
        assertFalse(player(player, "songPlayer").isPlaying());
        assertEquals("सुन्दरकाण्ड", text(player, R.id.tvST));
        assertEquals("00:00", text(player, R.id.tvCT));
        assertEquals("00:00", text(player, R.id.tvTT));
        assertEquals(0, ((SeekBar) player.findViewById(R.id.spb)).getProgress());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.btnMini).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.btnStop).getVisibility());
    }

    @Test
    public void draggingTheSeekBarJumpsToThatShareOfTheTrack() {
        MPA player = open(1).get();
        SeekBar bar = player.findViewById(R.id.spb);
        // The test calls the listener itself around setProgress, as a user's drag would, since
        // setting progress from code does not start or stop tracking.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(75);
        listener.onStopTrackingTouch(bar);
        idle(100);
        // Progress 75 of a 20000 ms track is 75 × 20000 / 100 = 15000 ms; the 200 ms tolerance
        // covers the 100 ms of playback during the idle.
        assertEquals(15000, player(player, "songPlayer").getCurrentPosition(), 200);
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void minimiseOpensTheHomeScreenAndPlaybackGoesOn() {
        MPA player = open(0).get();
        click(player, R.id.btnMini);
        // Minimise starts the home screen with the main action and home category.
        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(player(player, "songPlayer").isPlaying());
    }

    @Test
    public void slideshowStepsThroughTheWallpapersAtTheChosenInterval() {
        MPA player = open(0).get();
        idle(4000);
        // The first 5 s step after open's start shows wall02.
        assertEquals(R.drawable.wall02, background(player, R.id.ivWallMP));
        click(player, R.id.tv_is);
        // One tap moves the interval from 5 to 10 seconds.
        assertEquals("10", text(player, R.id.tv_is));
        idle(9999);
        // The new interval is counted from the tap, so wall02 stays for 9999 ms and changes at
        // exactly 10000.
        assertEquals(R.drawable.wall02, background(player, R.id.ivWallMP));
        idle(1);
        assertEquals(R.drawable.wall03, background(player, R.id.ivWallMP));
    }

    @Test
    public void intervalTapsStepThroughTwentySecondsPauseThenOneThreeAndFive() {
        MPA player = open(0).get();
        click(player, R.id.tv_is);
        click(player, R.id.tv_is);
        // Two taps from 5 s reach 20 s.
        assertEquals("20", text(player, R.id.tv_is));
        idle(19999);
        // Set at open's one second, the 20 s interval holds wall01 for 19999 ms and changes at
        // 20000.
        assertEquals(R.drawable.wall01, background(player, R.id.ivWallMP));
        idle(1);
        assertEquals(R.drawable.wall02, background(player, R.id.ivWallMP));
        click(player, R.id.tv_is);
        // The tap after 20 shows "||" and pauses the slideshow, so 60 s pass with no change.
        assertEquals("||", text(player, R.id.tv_is));
        idle(60000);
        assertEquals(R.drawable.wall02, background(player, R.id.ivWallMP));
        click(player, R.id.tv_is);
        // After the pause the cycle starts again at 1 s, then 3 and back to 5.
        assertEquals("1", text(player, R.id.tv_is));
        idle(1000);
        assertEquals(R.drawable.wall03, background(player, R.id.ivWallMP));
        click(player, R.id.tv_is);
        assertEquals("3", text(player, R.id.tv_is));
        click(player, R.id.tv_is);
        assertEquals("5", text(player, R.id.tv_is));
    }

    @Test
    public void slideshowWrapsFromTheFifteenthWallpaperToTheFirst() {
        MPA player = open(0).get();
        // The first change comes 4000 ms after open, then 13 more every 5000 ms, 14 steps from
        // wall01 to wall15.
        idle(4000 + 13 * 5000);
        assertEquals(R.drawable.wall15, background(player, R.id.ivWallMP));
        idle(5000);
        // One more step wraps from wall15 back to wall01.
        assertEquals(R.drawable.wall01, background(player, R.id.ivWallMP));
    }

    @Test
    public void lampIsLitAndWavedInACircleThenPutOut() {
        MPA player = open(0).get();
        // Lighting the lamp shows the lamp and flame, hides the flame icon and starts a
        // LampAnimation on the lamp-and-flame layout.
        click(player, R.id.lamp_icon);
        View lampFlame = player.findViewById(R.id.ll_lampflame);
        assertEquals(View.VISIBLE, player.findViewById(R.id.lamp).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.flame).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.flame_icon).getVisibility());
        assertEquals(R.drawable.img_lamp2, background(player, R.id.lamp_icon));
        LampAnimation wave = (LampAnimation) lampFlame.getAnimation();
        Transformation quarter = new Transformation();
        // applyTransformation is protected but reachable from this package; a quarter turn is an
        // angle of π/2.
        wave.applyTransformation(0.25f, quarter);
        float[] values = new float[9];
        quarter.getMatrix().getValues(values);
        // At π/2, x is radius × sin = radius, so a translation of 200 shows the lamp was given a
        // radius of 200.
        assertEquals(200, values[Matrix.MTRANS_X], 0.01);
        // y is radius × cos − radius = 0 − 200, the circle's top-right point, with its centre 200
        // above the start.
        assertEquals(-200, values[Matrix.MTRANS_Y], 0.01);
        int frame = background(player, R.id.flame);
        idle(100);
        // The flame's background changes within 100 ms, so it flickers through frames.
        assertTrue(frame != background(player, R.id.flame));

        // A second tap cancels the animation and restores the unlit images.
        click(player, R.id.lamp_icon);
        assertNull(lampFlame.getAnimation());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.lamp).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.flame).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.flame_icon).getVisibility());
        assertEquals(R.drawable.img_lamp, background(player, R.id.lamp_icon));
    }

    @Test
    public void flowersAreThrownThenClearedAndTheNextThrowUsesTheNextFlower() {
        MPA player = open(0).get();
        idle(2000);
        click(player, R.id.flowericon);
        // The flowers are views fl0 to fl50, looked up by name through R.id's static fields.
        for (int i = 0; i <= 50; i++) {
            View flower = player.findViewById(ReflectionHelpers.getStaticField(R.id.class, "fl" + i));
            // Only the odd flowers from 17 to 33, nine in all, stay hidden; every other flower is
            // shown, animated and drawn with fl01.
            boolean hidden = i % 2 == 1 && i >= 17 && i <= 33;
            assertEquals("flower " + i, hidden ? View.INVISIBLE : View.VISIBLE, flower.getVisibility());
            if (!hidden) {
                assertNotNull(flower.getAnimation());
                assertEquals(R.drawable.fl01, shadowOf(flower.getBackground()).getCreatedFromResId());
            }
        }
        // A second tap clears the flowers and removes their animations.
        click(player, R.id.flowericon);
        assertEquals(View.INVISIBLE, player.findViewById(R.id.fl0).getVisibility());
        assertNull(player.findViewById(R.id.fl0).getAnimation());
        // The flower icon then shows fl07 for the next throw.
        assertEquals(R.drawable.fl07, background(player, R.id.flowericon));
        click(player, R.id.flowericon);
        // The third tap throws the next flower image, fl02.
        assertEquals(R.drawable.fl02, background(player, R.id.fl50));
    }

    @Test
    public void bellsAndConchSoundWithTheirAnimationsAndTheRingingBellLoopsUntilTappedAgain() {
        MPA player = open(0).get();
        idle(2000);
        // Each bell and conch tap plays its own sound and, for bellicon and shankhicon, starts the
        // icon's animation.
        click(player, R.id.bellicon);
        assertTrue(player(player, "bellPlayer").isPlaying());
        assertNotNull(player.findViewById(R.id.bellicon).getAnimation());
        click(player, R.id.bellicon1);
        assertTrue(player(player, "bellPlayer2").isPlaying());
        click(player, R.id.shankhicon);
        assertTrue(player(player, "conchPlayer").isPlaying());
        assertNotNull(player.findViewById(R.id.shankhicon).getAnimation());

        // The bell button shows the ringing bell and switches to its pressed image.
        click(player, R.id.btnBell);
        assertEquals(View.VISIBLE, player.findViewById(R.id.ivBell).getVisibility());
        assertEquals(R.drawable.img_s_bell_p, background(player, R.id.btnBell));
        // After a full sound length plus 100 ms, bellRingPlayer is still playing, so it loops
        // until tapped again.
        idle(DURATION + 100);
        assertTrue(player(player, "bellRingPlayer").isPlaying());
        // The second tap stops the ringing and restores the bell's images.
        click(player, R.id.btnBell);
        assertFalse(player(player, "bellRingPlayer").isPlaying());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.ivBell).getVisibility());
        assertEquals(R.drawable.img_s_bell, background(player, R.id.btnBell));
    }

    @Test
    public void notificationReturnsToThePlayerAndIsCancelledOnBack() {
        MPA player = open(0).get();
        NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 carries the English title and FLAG_NO_CLEAR, so it cannot be swiped
        // away while playing.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Sundarkand", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MPA.class.getName(), tap.getComponent().getClassName());
        // Tapping the notification returns to MPA with FLAG_ACTIVITY_SINGLE_TOP, reusing a player
        // that is already on top.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        player.onBackPressed();
        // Back cancels notification 1.
        assertNull(shadowOf(manager).getNotification(1));
    }

    @Test
    public void callsPauseTheAudioWhichResumesWhenTheLineIsIdle() {
        MPA player = open(0).get();
        TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric's setCallState informs the registered listeners, so the song pauses while
        // ringing and stays paused off hook.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player(player, "songPlayer").isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(player(player, "songPlayer").isPlaying());
        // The song plays again only once the line is idle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player(player, "songPlayer").isPlaying());
    }

    @Test
    public void backStopsEverythingSavesPreferencesAndFinishes() {
        ActivityController<MPA> controller = open(0);
        MPA player = controller.get();
        // Starts the looping bell ring, which Back must also stop.
        click(player, R.id.btnBell);
        // Set before Back so the saved preference shows Back writes the current static value under
        // the key "isH".
        MPA.isHindi = false;
        player.onBackPressed();
        assertTrue(player.isFinishing());
        // Back releases the song player and clears its field to null.
        assertNull(player(player, "songPlayer"));
        assertFalse(player(player, "bellRingPlayer").isPlaying());
        assertFalse(player.getPreferences(0).getBoolean("isH", true));
        String title = text(player, R.id.tvST);
        idle(1000);
        // The title does not change for a second after Back, so no updates are still scheduled.
        assertEquals(title, text(player, R.id.tvST));
        // The old activity is fully destroyed before reopening, so the new MPA starts from MA with
        // no leftover screen.
        controller.pause().stop().destroy();
        MPA reopened = tap(Robolectric.buildActivity(MA.class).setup().get(), 1).get();
        // The reopened player shows its title, so Back's teardown does not carry over into the
        // next run.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.tvST).getVisibility());
    }

    @Test
    public void uncaughtExceptionIsLoggedAndHandedOn() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler must be the default before open so the CrashHandler installed on
        // start keeps it as the handler to forward to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            open(0);
            RuntimeException crash = new RuntimeException("crash");
            // The default handler after open must log the crash under the tag "CrashHandler" with
            // the throwable and then pass it on unchanged.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
            assertSame(crash, ShadowLog.getLogsForTag("CrashHandler").get(0).throwable);
        } finally {
            // Restores the JVM's handler so later tests run without the recording lambda or this
            // test's CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
