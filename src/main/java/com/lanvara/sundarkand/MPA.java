package com.lanvara.sundarkand;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Receives the end of each track from songPlayer, which drives auto-advance in onCompletion, and
 * user drags from progressBar; onCreate registers this activity as both listeners.
 */
public class MPA extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The banner is created in onCreate and added to ad_view_container; paths that open a dialog
     * or leave the screen pause it, their closing paths resume it, and onDestroy destroys it.
     */
    private AdView bannerAdView;
    /**
     * Built once in onCreate and reused by loadBanner and loadInterstitial; the native ad builds
     * its own request.
     */
    private AdRequest adRequest;
    // ==================================== playing control flags ===============================//
    static boolean isHindi = true, isEnglish, isPlaying;
    /**
     * True while flowers are on screen; tapping the flower icon switches between animateFlowers
     * and resetFlowers based on it.
     */
    private boolean flowerOpen = false;
    /**
     * Selects the flower drawable. It advances after each throw and wraps from 6 back to 0, so it
     * cycles through six looks.
     */
    private int flowerState = 0;
    /**
     * Position in the interval cycle of intervalView. It starts at 3, which matches the 5000 ms
     * default of slideshowDelay, so the first tap moves it to 4, which is 10 s.
     */
    private int intervalIndex = 3;
    /**
     * Played on intervalView at each tap.
     */
    private Animation rotateAnim;
    FrameLayout adContainer;
    /**
     * Null until the callback of loadInterstitial delivers an ad, and cleared again when a shown
     * ad is dismissed, so the show paths test it for null first.
     */
    private InterstitialAd interstitialAd;
    // =========================================================================================//
    private static int bgmIndex, languageIndex, trackMode, actionType;
    /**
     * Time of the last accepted wallpaper tap, from SystemClock.elapsedRealtime, used to drop taps
     * that come less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    /**
     * Bound anew each time showSettingsDialog builds its dialog.
     */
    private Spinner bgmSpinner, trackSpinner, languageSpinner;
    /**
     * Requested together under request code 2 and checked together by hasPermissions, so one
     * missing permission blocks the ringtone, alarm, contact and notification actions.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Static index of the playing track, 0 to 4. It indexes trackRawIds, trackNames and
     * trackNamesHindi, picks the track the copy methods export, and keeps its value in the process
     * after the activity ends.
     */
    static int trackIndex;
    /**
     * Hold the text of the latest spinner picks, which is compared with literal strings, so the
     * spinner entries in the resources must spell them exactly.
     */
    private String bgmChoice, trackChoice, languageChoice;
    // ====================================== ids of tracks and song names ==================//
    private int[] trackRawIds = {
            R.raw.sundarkand,
            R.raw.bajrang_baan,
            R.raw.hanuman_ashtak,
            R.raw.hanuman_chalisa,
            R.raw.hanuman_aarti
    };

    /**
     * English titles in the same order as trackRawIds. They serve as the English display title, as
     * the spinner comparison text and as the exported file name, for example Hanuman Chalisa.mp3.
     */
    private String[] trackNames = {
            "Sundarkand",
            "Bajrang Baan",
            "Hanuman Ashtak",
            "Hanuman Chalisa",
            "Hanuman Aarti"
    };

    /**
     * Hindi titles, parallel to trackNames, shown while isHindi is set.
     */
    private String[] trackNamesHindi = {
            "सुन्दरकाण्ड",
            "बजरंग बाण",
            "हनुमान अष्टक",
            "हनुमान चालीसा",
            "हनुमान आरती"
    };
    // ===========================================================================================//
    // ============================================== audio players ==============================//
    private MediaPlayer bellRingPlayer,
            conchPlayer,
            bellPlayer,
            bellPlayer2,
            songPlayer;
    /**
     * Ad slot in the most recent set-as dialog; the callback in loadNativeAd fills whichever
     * dialog showSetAsDialog built last.
     */
    private FrameLayout nativeAdContainer;
    /**
     * Runs the delayed intro slide posted by startIntroAnimations.
     */
    private Handler animHandler;
    /**
     * Static delay between wallpaper changes, in ms. intervalView switches it among 1000, 3000,
     * 5000, 10000 and 20000, and because it is static it keeps its value for later instances in
     * the same process.
     */
    private static long slideshowDelay = 5000;

    /**
     * Auto-advance: when a track ends the next one starts, wrapping from the last, 4, to the
     * first, 0, and trackMode is then set equal to trackIndex. Exceptions from playback are
     * printed and swallowed.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // playTrack runs before trackIndex changes, but songProgressRunnable reads trackIndex
            // on its next tick 100 ms later, so the displayed title catches up.
            if (trackIndex < trackRawIds.length - 1) {
                playTrack(trackIndex + 1);
                trackIndex++;
            } else {
                // For example, trackIndex 4, the last of five, fails the test above, so playback
                // restarts at track 0.
                playTrack(0);
                trackIndex = 0;
            }
            trackMode = trackIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ============================================ media mode allow variables ===================//
    private boolean allowSundarkand = false,
            allowBajrang = true,
            allowAshtak = true,
            allowChalisa = true,
            allowAarti = true;
    // ========================================== animation variables ============================//
    private Animation bellSlideAnim, bell2SlideAnim, shankhAnim, flowerIconAnim, bellRingAnim, bell2RingAnim;
    /**
     * Created anew each time the lamp is lit and attached to lampFlameLayout; clearAnimation stops
     * it when the lamp is put out.
     */
    private LampAnimation lampAnim;
    // ====================================== shared preference variables ========================//
    private SharedPreferences prefs;
    /**
     * Editor obtained once in onCreate; savePreferences writes through it and commits.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Converts between milliseconds, display text and seek-bar progress for songProgressRunnable
     * and onStopTrackingTouch.
     */
    private TimeFormatter timeFormatter;
    /**
     * Each dialog is rebuilt on every show and the field holds the latest one, so the listeners
     * dismiss that instance.
     */
    private Dialog touchDialog, infoDialog, settingsDialog, setAsDialog;
    private Button flowerIcon, shankhButton, bellButton, bellButton2, bellIconButton, flameButton,
            lampButton, lampIconButton, playButton, flameIconButton, miniButton, stopButton,
            nextButton, prevButton;
    /**
     * wallImageView shows the slideshow image and starts the touch flow on tap; bellImageView is
     * the large bell shown while bellRinging is set.
     */
    private ImageView wallImageView,
            bellImageView;
    /**
     * Rain loop: its completion listener restarts it, and resumeMusic selects it when bgmIndex is
     * 1.
     */
    private MediaPlayer rainPlayer;
    private TextView songTitleView, currentTimeView, totalTimeView, intervalView;
    /**
     * Shruti loop, restarted on completion like rainPlayer and selected when bgmIndex is 2.
     */
    private MediaPlayer shrutiPlayer;
    /**
     * songProgressRunnable writes the playback progress here, and user drags on it come back to
     * this activity.
     */
    private SeekBar progressBar;
    /**
     * songInfoLayout is the title area whose tap leads to the next activity; lampFlameLayout holds
     * the lamp and flame and carries lampAnim.
     */
    private LinearLayout songInfoLayout, lampFlameLayout;
    /**
     * Drives flameRunnable on the lit lamp. A Handler made with no argument binds to the Looper of
     * the thread that creates the activity, the main thread, so the Runnables it runs may touch
     * views.
     */
    private final Handler flameHandler = new Handler();

    /**
     * Played on the mini and stop buttons: btnAnimOut when they appear, btnAnimIn when the stop
     * button hides them.
     */
    private Animation btnAnimOut, btnAnimIn;
    /**
     * Area the flowers fall in; its measured size sets flowerTravelX and flowerTravelY.
     */
    private RelativeLayout flowerLayout;

    /**
     * Assigned in showNotification; cancelNotification uses it and swallows the exception if it
     * was never set.
     */
    private NotificationManager notificationManager;

    /**
     * Drives lampRunnable, which flickers the small flame on the unlit lamp icon.
     */
    private final Handler lampHandler = new Handler();

    /**
     * Runs wallRunnable; only scheduleWallRotation and wallRunnable itself post to it.
     */
    private final Handler wallHandler = new Handler();

    /**
     * Runs songProgressRunnable, which refreshes the title, the times and the seek bar.
     */
    private final Handler songHandler = new Handler();

    /**
     * Kept so that onDestroy and onBackPressed can unregister phoneListener.
     */
    private TelephonyManager telephonyManager;
    // ====================================================== flame images ===================//
    private int[] flameDrawables = {
            R.drawable.f01,
            R.drawable.f02,
            R.drawable.f03,
            R.drawable.f04,
            R.drawable.f05,
            R.drawable.f06,
            R.drawable.f07
    };

    // ====================================================== wallpaper images ===================//
    private int[] wallDrawables = {
            R.drawable.wall01,
            R.drawable.wall02,
            R.drawable.wall03,
            R.drawable.wall04,
            R.drawable.wall05,
            R.drawable.wall06,
            R.drawable.wall07,
            R.drawable.wall08,
            R.drawable.wall09,
            R.drawable.wall10,
            R.drawable.wall11,
            R.drawable.wall12,
            R.drawable.wall13,
            R.drawable.wall14,
            R.drawable.wall15
    };
    /**
     * Index into wallDrawables, 0 to 14. onCreate starts it at the track index, wallRunnable
     * advances it, and setWallpaper reads it.
     */
    private int wallIndex = 0;

    /**
     * Raised once per flower in animateFlowers, so by 51 per call; its parity decides when the
     * travel distances are measured again.
     */
    private int flowerCounter;
    /**
     * Horizontal span of the flowers: layout width minus one flower width, in pixels.
     */
    private int flowerTravelX;
    /**
     * Vertical drop depth: layout height minus one flower height minus 50 px.
     */
    private int flowerTravelY;
    /**
     * Flower size from R.dimen, in pixels, read in onCreate.
     */
    private float flowerWidth;
    private float flowerHeight;
    /**
     * miniVisible tracks whether the mini and stop buttons are shown; bellRinging and lampOn
     * mirror the bell and lamp toggles, and resumeMusic reads bellRinging.
     */
    private boolean miniVisible = false,
            bellRinging = false,
            lampOn = false;
    /**
     * Frame index into flameDrawables, 0 to 6, shared by flameRunnable and lampRunnable.
     */
    private int flameIndex = 0;

    /**
     * Read in onCreate to choose the layout by the smallest screen width.
     */
    private Configuration configuration;
    /**
     * One slot per flower button, fl0 to fl50, hence 51; animateFlowers and resetFlowers loop over
     * indices 0 to 50.
     */
    private Animation[] flowerAnims = new Animation[51];
    private Button[] flowerButtons = new Button[51];

    /**
     * Display size in pixels, filled in by setWallpaper and 0 until then.
     */
    private int screenWidth = 0;

    private int screenHeight = 0;

    // ================================ track mode code ======================= //
    private void allowSundarkandMode() {
        // Each allow method clears only the flag of the track now playing and sets the others, so
        // the track spinner ignores a pick of the current track instead of restarting it. Here
        // Sundarkand, index 0, is the blocked one.
        try {
            allowSundarkand = false;
            allowBajrang = true;
            allowAshtak = true;
            allowChalisa = true;
            allowAarti = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves preferences, stops the slideshow and both flame loops, and pauses the banner. The
     * audio players are left running, so playback goes on while other screens are in front.
     */
    @Override
    protected void onPause() {
        savePreferences();
        // cancelWallRotation removes the posted slideshow Runnable; onResume schedules it again.
        cancelWallRotation();
        flameHandler.removeCallbacks(flameRunnable);
        flameHandler.removeCallbacksAndMessages(0);
        lampHandler.removeCallbacks(lampRunnable);
        lampHandler.removeCallbacksAndMessages(0);
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    /**
     * Tears down in order: removes the notification, saves preferences, stops or pauses each
     * player through stopAllPlayers, which also releases songPlayer, releases the six effect and
     * loop players, then removes the Handler work so no Runnable runs on released players.
     */
    @Override
    public void onDestroy(){
        cancelNotification();
        savePreferences();
        stopAllPlayers();
        // The sound players are released as well, so none outlives the screen.
        for (MediaPlayer player : new MediaPlayer[]{bellPlayer, bellPlayer2, conchPlayer, rainPlayer, shrutiPlayer, bellRingPlayer}) {
            if (player != null) {
                // release frees the native player; the fields keep their references, so these
                // players must not be started afterwards.
                player.release();
            }
        }
        cancelWallRotation();
        songHandler.removeCallbacks(songProgressRunnable);
        songHandler.removeCallbacksAndMessages(0);
        flameHandler.removeCallbacks(flameRunnable);
        flameHandler.removeCallbacksAndMessages(0);
        lampHandler.removeCallbacks(lampRunnable);
        lampHandler.removeCallbacksAndMessages(0);
        // Unregisters the call-state listener added in onCreate.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Blocks Hanuman Ashtak, index 2, as the track now playing.
     */
    private void allowAshtakMode() {
        try {
            allowSundarkand = true;
            allowBajrang = true;
            allowAshtak = false;
            allowChalisa = true;
            allowAarti = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks Bajrang Baan, index 1.
     */
    private void allowBajrangMode() {
        try {
            allowSundarkand = true;
            allowBajrang = false;
            allowAshtak = true;
            allowChalisa = true;
            allowAarti = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks Hanuman Chalisa, index 3.
     */
    private void allowChalisaMode() {
        try {
            allowSundarkand = true;
            allowBajrang = true;
            allowAshtak = true;
            allowChalisa = false;
            allowAarti = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks Hanuman Aarti, index 4.
     */
    private void allowAartiMode() {
        try {
            allowSundarkand = true;
            allowBajrang = true;
            allowAshtak = true;
            allowChalisa = true;
            allowAarti = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onPause: resumes the banner, reloads the saved language and background choices,
     * restarts the slideshow and posts both flame loops after 100 ms. Both loops are posted
     * whatever lampOn holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        loadPreferences();
        scheduleWallRotation();
        flameHandler.postDelayed(flameRunnable, 100);
        lampHandler.postDelayed(lampRunnable, 100);
    }

    // ===========================  loading and saving preference codes ===============//
    private void savePreferences() {
        // Stores the language flags under isH and isE and the spinner positions under sm for the
        // background and sl for the language; the track choice and the slideshow interval are not
        // stored.
        try {
            prefsEditor.putBoolean("isH", isHindi);
            prefsEditor.putBoolean("isE", isEnglish);
            prefsEditor.putInt("sm", bgmIndex);
            prefsEditor.putInt("sl", languageIndex);
            // commit writes synchronously and returns whether it succeeded; the result is ignored
            // here.
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the values written by savePreferences. With nothing saved yet it falls back to
     * Hindi titles, no background audio (0) and language position 0.
     */
    private void loadPreferences() {
        try {
            isHindi = prefs.getBoolean("isH", true);
            isEnglish = prefs.getBoolean("isE", false);
            bgmIndex = prefs.getInt("sm", 0);
            languageIndex = prefs.getInt("sl", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the allow flags for trackMode; values outside 0 to 4 leave the flags as they were.
     */
    private void applyTrackMode() {
        try {
            if (trackMode == 0) {
                allowSundarkandMode();
            } else if (trackMode == 1) {
                allowBajrangMode();
            } else if (trackMode == 2) {
                allowAshtakMode();
            } else if (trackMode == 3) {
                allowChalisaMode();
            } else if (trackMode == 4) {
                allowAartiMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as applyTrackMode, but keyed on trackIndex, the track actually loaded, instead
     * of trackMode.
     */
    private void applyTrackIndexMode() {
        try {
            if (trackIndex == 0) {
                allowSundarkandMode();
            } else if (trackIndex == 1) {
                allowBajrangMode();
            } else if (trackIndex == 2) {
                allowAshtakMode();
            } else if (trackIndex == 3) {
                allowChalisaMode();
            } else if (trackIndex == 4) {
                allowAartiMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes wallDrawables[wallIndex], scales it to the display size in pixels and installs it as
     * the system wallpaper, with one offset step and desired dimensions equal to the screen.
     */
    private void setWallpaper() {
        try {
            WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            try {
                // If getSize fails, the sizes keep their earlier values. At the initial 0,
                // createScaledBitmap throws, the outer catch absorbs it, and no wallpaper is set
                // and no toast appears.
                display.getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), wallDrawables[wallIndex]);
            // Scaling to exactly the screen size stretches the image regardless of its aspect
            // ratio, with filtering on.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, screenWidth, screenHeight, true);
            wpm.setWallpaperOffsetSteps(1, 1);
            wpm.suggestDesiredDimensions(screenWidth, screenHeight);
            try {
                // The success toast comes after setBitmap, so an IOException skips it.
                wpm.setBitmap(scaledBitmap);
                Toast.makeText(this, "Wallpaper has been set successfully.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ======================================= touch dialog initiation =======================//
    private void showTouchDialog() {
        // Full-screen transparent dialog with six actions. Back and outside touches do not close
        // it, so each button must dismiss it itself.
        touchDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        touchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        touchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        touchDialog.setContentView(R.layout.dlg_touch);
        touchDialog.setTitle("");
        touchDialog.setCanceledOnTouchOutside(false);
        touchDialog.setCancelable(false);
        touchDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        touchDialog.show();
        // One second after the dialog shows, the slideshow is cancelled and the banner paused once
        // more.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelWallRotation();
                if (bannerAdView != null) {
                    bannerAdView.pause();
                }
            }
        }, 1000);
        // =============================== button settings code ================================//
        Button btnSet = touchDialog.findViewById(R.id.btnset);
        // Settings: dismisses this dialog, resumes the audio paused by showAdThenTouchDialog and
        // opens the settings dialog.
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    touchDialog.dismiss();
                    resumeMusic();
                    showSettingsDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // =============================== button set ring tone code ========================//
        Button btnSrt = touchDialog.findViewById(R.id.btnsrt);
        // Ringtone action. On Android 6 and up it needs every permission in PERMISSIONS plus the
        // write-settings grant. A missing permission starts a request under code 2 and a missing
        // write grant opens the system page; in both cases this dialog stays open so the user can
        // tap again once granted.
        btnSrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // actionType is static and read later by showSetAsDialog and its yes button to
                    // choose the action, so it must be set before that dialog opens.
                    actionType = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions(MPA.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(MPA.this, PERMISSIONS, 2);
                        } else {
                            if (Settings.System.canWrite(MPA.this)) {
                                touchDialog.dismiss();
                                showSetAsDialog();
                            } else {
                                requestWriteSettings();
                            }
                        }
                    } else {
                        touchDialog.dismiss();
                        showSetAsDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // ===================================== button set as alarm code ==================//
        Button btnAl = touchDialog.findViewById(R.id.btnal);
        // Alarm action, actionType 2, gated the same way as the ringtone action.
        btnAl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    actionType = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions(MPA.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(MPA.this, PERMISSIONS, 2);
                        } else {
                            if (Settings.System.canWrite(MPA.this)) {
                                touchDialog.dismiss();
                                showSetAsDialog();
                            } else {
                                requestWriteSettings();
                            }
                        }
                    } else {
                        touchDialog.dismiss();
                        showSetAsDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // ====================================== button set as contact code ================//
        Button btnCr = touchDialog.findViewById(R.id.btncr);
        // Contact ringtone action, actionType 3, gated the same way; the contact is picked after
        // the confirmation.
        btnCr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    actionType = 3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions(MPA.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(MPA.this, PERMISSIONS, 2);
                        } else {
                            if (Settings.System.canWrite(MPA.this)) {
                                touchDialog.dismiss();
                                showSetAsDialog();
                            } else {
                                requestWriteSettings();
                            }
                        }
                    } else {
                        touchDialog.dismiss();
                        showSetAsDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // ====================================== button set as notification code ============//
        Button btnNt = touchDialog.findViewById(R.id.btnnt);
        // Notification tone action, actionType 4, gated the same way.
        btnNt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    actionType = 4;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!hasPermissions(MPA.this, PERMISSIONS)) {
                            ActivityCompat.requestPermissions(MPA.this, PERMISSIONS, 2);
                        } else {
                            if (Settings.System.canWrite(MPA.this)) {
                                touchDialog.dismiss();
                                showSetAsDialog();
                            } else {
                                requestWriteSettings();
                            }
                        }
                    } else {
                        touchDialog.dismiss();
                        showSetAsDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // ===================================== button set as wallpaper code ===================//
        Button btnSWall = touchDialog.findViewById(R.id.btnswall);
        // Wallpaper action, actionType 5, goes straight to the confirmation without the permission
        // or write-settings checks.
        btnSWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    actionType = 5;
                    touchDialog.dismiss();
                    showSetAsDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // ======================================= button cancel code ======================================//
        Button btnCan = touchDialog.findViewById(R.id.btncan);
        // Cancel restores what opening the touch flow paused: the audio, the slideshow and the
        // banner.
        btnCan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    touchDialog.dismiss();
                    resumeMusic();
                    scheduleWallRotation();
                    if (bannerAdView != null) {
                        bannerAdView.resume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ======================================= settings dialog =======================//
    private void showSettingsDialog() {
        // Full-screen dialog with three spinners, for background audio, track and title language.
        // Each choice takes effect at once, and Done only closes the dialog and restarts the
        // slideshow and banner.
        settingsDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        settingsDialog.setContentView(R.layout.dlg_set);
        settingsDialog.setTitle("");
        settingsDialog.setCanceledOnTouchOutside(false);
        settingsDialog.setCancelable(false);
        settingsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        settingsDialog.show();
        // background music selection
        try {
            // The spinner starts at the saved bgmIndex, so its positions 0, 1 and 2 must
            // correspond to the entries None, Rain and Shruti.
            bgmSpinner = settingsDialog.findViewById(R.id.bgm);
            bgmSpinner.setSelection(bgmIndex);
            bgmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    bgmChoice = parent.getItemAtPosition(position).toString();
                    // Switching the background pauses the other loop before starting the chosen
                    // one, so at most one of rain and shruti plays; None pauses both and keeps
                    // their positions.
                    if (bgmChoice.equals("None")) {
                        if (rainPlayer != null && rainPlayer.isPlaying()) {
                            rainPlayer.pause();
                        }
                        if (shrutiPlayer != null && shrutiPlayer.isPlaying()) {
                            shrutiPlayer.pause();
                        }
                        bgmIndex = 0;
                    } else if (bgmChoice.equals("Rain")) {
                        if (shrutiPlayer != null && shrutiPlayer.isPlaying()) {
                            shrutiPlayer.pause();
                        }
                        if (rainPlayer != null) {
                            // start resumes a paused loop from where it stopped.
                            rainPlayer.start();
                        }
                        bgmIndex = 1;
                    } else if (bgmChoice.equals("Shruti")) {
                        if (rainPlayer != null && rainPlayer.isPlaying()) {
                            rainPlayer.pause();
                        }
                        if (shrutiPlayer != null) {
                            shrutiPlayer.start();
                        }
                        bgmIndex = 2;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // track selection
        try {
            // Starts at trackMode. If the Spinner reports that preselected item to its listener,
            // the allow flag for the current track is false, so nothing restarts.
            trackSpinner = settingsDialog.findViewById(R.id.trs);
            trackSpinner.setSelection(trackMode);
            trackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The flags are refreshed from trackIndex first, because next, previous or
                    // auto-advance may have changed the track since they were last set.
                    applyTrackIndexMode();
                    trackChoice = parent.getItemAtPosition(position).toString();
                    // Example: with trackIndex 3, allowChalisa is false, so picking Hanuman
                    // Chalisa does nothing. Picking Sundarkand plays track 0, sets trackIndex and
                    // trackMode to 0, and then makes Sundarkand the blocked track.
                    if (trackChoice.equals("Sundarkand")) {
                        if (allowSundarkand) {
                            playTrack(0);
                            trackIndex = 0;
                            // showPlayerControls brings back the mini and stop buttons and the
                            // title views if the stop button had hidden them.
                            showPlayerControls();
                            trackMode = 0;
                            allowSundarkandMode();
                        }
                    } else if (trackChoice.equals("Bajrang Baan")) {
                        if (allowBajrang) {
                            playTrack(1);
                            trackIndex = 1;
                            showPlayerControls();
                            trackMode = 1;
                            allowBajrangMode();
                        }
                    } else if (trackChoice.equals("Hanuman Ashtak")) {
                        if (allowAshtak) {
                            playTrack(2);
                            trackIndex = 2;
                            showPlayerControls();
                            trackMode = 2;
                            allowAshtakMode();
                        }
                    } else if (trackChoice.equals("Hanuman Chalisa")) {
                        if (allowChalisa) {
                            playTrack(3);
                            trackIndex = 3;
                            showPlayerControls();
                            trackMode = 3;
                            allowChalisaMode();
                        }
                    } else if (trackChoice.equals("Hanuman Aarti") && allowAarti) {
                        playTrack(4);
                        trackIndex = 4;
                        showPlayerControls();
                        trackMode = 4;
                        allowAartiMode();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // title language selection
        try {
            // Position 0 is Hindi and 1 is English. The title changes on the next tick of
            // songProgressRunnable, and savePreferences keeps the choice.
            languageSpinner = settingsDialog.findViewById(R.id.sl);
            languageSpinner.setSelection(languageIndex);
            languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    languageChoice = parent.getItemAtPosition(position).toString();
                    if (languageChoice.equals("Hindi")) {
                        isHindi = true;
                        isEnglish = false;
                        languageIndex = 0;
                    } else if (languageChoice.equals("English")) {
                        isHindi = false;
                        isEnglish = true;
                        languageIndex = 1;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Done restarts the slideshow and the banner; the audio was already resumed when the
        // settings button was tapped.
        Button btnDone = settingsDialog.findViewById(R.id.btndone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    settingsDialog.dismiss();
                    scheduleWallRotation();
                    if (bannerAdView != null) {
                        bannerAdView.resume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ================================ native ad ===================================== //
    private NativeAd nativeAd;

    /**
     * Anchored adaptive banners take their width in dp, so the pixel width is divided by density.
     * For example, 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size for this width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // ======================================== request write settings code =============//
    private void requestWriteSettings() {
        // On Android 6 and up, if this app cannot yet write system settings, a toast explains why
        // and the system page for this package opens under request code 3. onActivityResult only
        // reports the outcome, so the user must repeat the action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Toast.makeText(this, "Please enable this permission for " +
                        getApplicationInfo().loadLabel(getPackageManager()).toString(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * Id 1 matches the id that showNotification posts under.
     */
    private void cancelNotification() {
        try {
            notificationManager.cancel(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false at the first permission not granted; an empty list counts as all granted.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles two results. Code 3, the return from the write-settings page, only shows a toast.
     * Code 4 with RESULT_OK carries a picked contact: the current track is exported as in
     * copyAsRingtone, and the new media URI is then stored as that contact's custom ringtone. Any
     * other code, or a cancelled pick, returns and leaves the set-as dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri newUri5;
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // returned from the write settings screen
            if (requestCode == 3) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        Toast.makeText(this, "System settings changed, Please click again for use it!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Please enable system settings for use it!", Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // From here on, only a successful contact pick continues.
            if (requestCode != 4 || resultCode != RESULT_OK) {
                return;
            }
            // copy audio file from raw folder
            byte[] buffer5;
            // Reads the whole raw track into one buffer sized by available(), with a single read
            // call.
            InputStream inputstream5 = getBaseContext().getResources().openRawResource(trackRawIds[trackIndex]);
            try {
                buffer5 = new byte[inputstream5.available()];
                inputstream5.read(buffer5);
                inputstream5.close();
            } catch (IOException e) {
                return;
            }
            // save this audio file in external folder
            String nFile = trackNames[trackIndex] + ".mp3";
            // The target is the app-specific external Ringtones folder, with the file named after
            // the English title, so repeating the action overwrites the same file.
            File ps = new File(getExternalFilesDir(Environment.DIRECTORY_RINGTONES), nFile);
            String actualPath = ps.getPath();
            FileOutputStream fos5;
            try {
                if (!ps.exists()) {
                    ps.createNewFile();
                }
                fos5 = new FileOutputStream(actualPath);
                fos5.write(buffer5);
                fos5.flush();
                fos5.close();
            } catch (FileNotFoundException e) {
                return;
            } catch (IOException e) {
                return;
            }
            // scan the file available to make a media entry
            Intent intent5 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Asks the media scanner to index the saved file.
            sendBroadcast(intent5.setData(Uri.parse(actualPath)));
            File k = new File(actualPath);
            ContentValues contentValues5 = new ContentValues();
            // From Android 10, MediaStore keeps its own copy under RELATIVE_PATH, so the bytes are
            // written into the new entry below. Before that, the row points at the saved file
            // through DATA.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues5.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile);
                contentValues5.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                contentValues5.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            } else {
                contentValues5.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                contentValues5.put(MediaStore.MediaColumns.TITLE, nFile);
                contentValues5.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile);
                contentValues5.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            }

            // Marks the entry as a ringtone in both branches.
            contentValues5.put(MediaStore.Audio.Media.IS_RINGTONE, true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // insert returns the URI of the new MediaStore item, which receives the bytes and
                // later becomes the contact's ringtone.
                newUri5 = getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues5);
                // copy the saved file into the new media entry
                try {
                    OutputStream output = getContentResolver().openOutputStream(newUri5);
                    try {
                        // Reads the saved file back in full so it can be streamed into the
                        // MediaStore entry.
                        int bufferSize = (int) k.length();
                        byte[] buffer = new byte[bufferSize];
                        try {
                            BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(k));
                            bufferedinputstream.read(buffer, 0, bufferSize);
                            bufferedinputstream.close();
                            output.write(buffer);
                            output.close();
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable t) {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (Throwable ignore) {
                            }
                        }
                        throw t;
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception e) {
                }
            } else {
                // Before Android 10, any earlier row for the same path is deleted and then a fresh
                // row is inserted, so repeating the action does not leave duplicate rows.
                Uri uri5 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                if (uri5 != null) {
                    String where = MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"";
                    getContentResolver().delete(uri5, where, null);
                }
                uri5 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                // insert it into the database
                newUri5 = getContentResolver().insert(uri5, contentValues5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // set the picked contact's custom ringtone
        try {
            // data.getData() is the URI of the contact picked in the system picker.
            Uri uri = data.getData();
            String lastUriPathSegment = uri.getLastPathSegment();
            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};
            // The query reads the contact's id and display name; the id builds the contact URI
            // that update targets.
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            int columnDisplayName = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
            String name = cursor.getString(columnDisplayName);
            Uri uriContact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, lastUriPathSegment);
            // The ringtone is stored as the string form of the MediaStore URI created above.
            values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, newUri5.toString());
            getContentResolver().update(uriContact, values, null, null);
            Toast.makeText(this, "Ringtone assigned to: " + name, Toast.LENGTH_LONG).show();
            // The set-as dialog closes, and the slideshow, banner and audio come back, only after
            // the contact is updated; a failure leaves the dialog open.
            setAsDialog.dismiss();
            scheduleWallRotation();
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
            resumeMusic();
        } catch (NullPointerException e) {
            // A null from the intent data, the cursor or the MediaStore insert surfaces here as a
            // NullPointerException and is only printed.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // slides the bell, shankh and flower icons in after a short delay
    private void startIntroAnimations() {
        // After 2000 ms, the two bells, the conch and the flower icon each slide into place over
        // 500 ms from one of their own widths off to the side: the first bell and the conch from
        // the left, the second bell and the flower from the right. The four views are then made
        // visible.
        try {
            animHandler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    bellSlideAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, -getResources().getDimension(R.dimen.btn_bell_icon_w), TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0.0f,
                            TranslateAnimation.ABSOLUTE, 0.0f);
                    bellSlideAnim.setDuration(500);
                    bellSlideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    bellButton.startAnimation(bellSlideAnim);
                    bellSlideAnim.setFillEnabled(true);
                    bellSlideAnim.setFillAfter(true);
                    bell2SlideAnim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, getResources().getDimension(R.dimen.btn_bell_icon_w), TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0.0f,
                            TranslateAnimation.ABSOLUTE, 0.0f);
                    bell2SlideAnim.setDuration(500);
                    bell2SlideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                    bellButton2.startAnimation(bell2SlideAnim);
                    bell2SlideAnim.setFillEnabled(true);
                    bell2SlideAnim.setFillAfter(true);
                    TranslateAnimation animation2 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, -getResources().getDimension(R.dimen.btn_shankh_icon_w), TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0.0f,
                            TranslateAnimation.ABSOLUTE, 0.0f);
                    animation2.setDuration(500);
                    animation2.setInterpolator(new AccelerateDecelerateInterpolator());
                    shankhButton.startAnimation(animation2);
                    animation2.setFillEnabled(true);
                    animation2.setFillAfter(true);
                    TranslateAnimation animation3 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, getResources().getDimension(R.dimen.btn_fl_icon_w), TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0.0f,
                            TranslateAnimation.ABSOLUTE, 0.0f);
                    animation3.setDuration(500);
                    animation3.setInterpolator(new AccelerateDecelerateInterpolator());
                    flowerIcon.startAnimation(animation3);
                    animation3.setFillEnabled(true);
                    animation3.setFillAfter(true);
                    bellButton.setVisibility(View.VISIBLE);
                    bellButton2.setVisibility(View.VISIBLE);
                    shankhButton.setVisibility(View.VISIBLE);
                    flowerIcon.setVisibility(View.VISIBLE);
                }
            };
            animHandler.postDelayed(runnable, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification with id 1 showing the app name and the str_nct text; tapping it brings
     * this activity back.
     */
    private void showNotification() {
        try {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.str_nct)).i(32);
            // SINGLE_TOP together with CLEAR_TOP brings back the running instance of this activity
            // instead of stacking a new one.
            Intent notificationIntent = new Intent(this, getClass());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 1 and creates
            // a fresh one.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    this, 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            notificationBuilder.setContentIntent(contentIntent);
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = null;
            // build() exists from Jelly Bean on; older releases use getNotification().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = notificationBuilder.build();
            } else {
                notification = notificationBuilder.getNotification();
            }
            notificationManager.notify(1, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // rotates the background wallpaper
    private final Runnable wallRunnable = new Runnable() {
        @Override
        public void run() {
            // wallIndex cycles through the 15 images: 14 becomes 15, which wraps to 0, so the
            // stored value never reaches 15 and the guard passes each time. The Runnable then
            // reposts itself with the current slideshowDelay.
            try {
                if (wallIndex < 15) {
                    wallIndex++;
                    if (wallIndex == 15) {
                        wallIndex = 0;
                    }
                    wallImageView.setBackgroundResource(wallDrawables[wallIndex]);
                }
                wallHandler.postDelayed(wallRunnable, slideshowDelay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * removeCallbacksAndMessages(0) removes only messages whose token is the Integer 0, and none
     * is posted with one, so removeCallbacks is what stops the slideshow.
     */
    private void cancelWallRotation() {
        wallHandler.removeCallbacks(wallRunnable);
        wallHandler.removeCallbacksAndMessages(0);
    }

    /**
     * Any chain of wallRunnable already posted is removed first, so only one chain runs.
     */
    private void scheduleWallRotation() {
        wallHandler.removeCallbacks(wallRunnable);
        wallHandler.postDelayed(wallRunnable, slideshowDelay);
    }

    /**
     * Reveals the mini and stop buttons once, with btnAnimOut, and the title and time views if
     * playback was flagged off, then sets isPlaying; onCreate repeats these steps inline.
     */
    private void showPlayerControls() {
        try {
            if (!miniVisible) {
                miniButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                miniButton.startAnimation(btnAnimOut);
                stopButton.startAnimation(btnAnimOut);
                miniVisible = true;
            }
            if (!isPlaying) {
                songTitleView.setVisibility(View.VISIBLE);
                currentTimeView.setVisibility(View.VISIBLE);
                totalTimeView.setVisibility(View.VISIBLE);
                isPlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the confirmation for the current actionType, with a native ad when a network is
     * connected. Yes performs the action; No restores the audio, slideshow and banner.
     */
    private void showSetAsDialog() {
        try {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            setAsDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
            setAsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setAsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setAsDialog.setContentView(R.layout.dlg_set_as);
            setAsDialog.setTitle("");
            setAsDialog.setCanceledOnTouchOutside(false);
            setAsDialog.setCancelable(false);
            setAsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            setAsDialog.show();
            // Looked up in the new dialog each time, so a native ad that arrives later lands in
            // the latest dialog.
            nativeAdContainer = setAsDialog.findViewById(R.id.fl_adplaceholder);
            // Without a connection, the ad slot collapses with GONE and no ad request is made.
            if (isNetworkAvailable()) {
                nativeAdContainer.setVisibility(View.VISIBLE);
                loadNativeAd();
            } else {
                nativeAdContainer.setVisibility(View.GONE);
            }
            TextView textView = setAsDialog.findViewById(R.id.tvSetAs);
            if (actionType == 1) {
                textView.setText(getResources().getString(R.string.set_as_ttl));
            } else if (actionType == 2) {
                // Only the alarm prompt is aligned to the start.
                textView.setGravity(Gravity.START);
                textView.setText(getResources().getString(R.string.set_as_ttl2));
            } else if (actionType == 3) {
                textView.setText(getResources().getString(R.string.set_as_ttl3));
            } else if (actionType == 4) {
                textView.setText(getResources().getString(R.string.set_as_ttl4));
            } else if (actionType == 5) {
                textView.setText(getResources().getString(R.string.set_as_ttl5));
            }
            Button btnNo = setAsDialog.findViewById(R.id.btnno);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        setAsDialog.dismiss();
                        scheduleWallRotation();
                        if (bannerAdView != null) {
                            bannerAdView.resume();
                        }
                        resumeMusic();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Button btnYes = setAsDialog.findViewById(R.id.btnyes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (actionType == 1) {
                            // The copy methods export trackRawIds[trackIndex], the playing track.
                            // The toast appears only on success, but the dialog closes either way.
                            if (copyAsRingtone(trackRawIds[trackIndex])) {
                                Toast.makeText(getApplicationContext(), "Ringtone has been set!", Toast.LENGTH_SHORT).show();
                            }
                            setAsDialog.dismiss();
                            scheduleWallRotation();
                            if (bannerAdView != null) {
                                bannerAdView.resume();
                            }
                            resumeMusic();
                        } else if (actionType == 2) {
                            // From KitKat on, the system alarm screen opens so the user can
                            // schedule an alarm. It is started from the application context, which
                            // needs FLAG_ACTIVITY_NEW_TASK. The slideshow and banner are left for
                            // onResume to restart when the user returns.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                if (copyAsAlarm(trackRawIds[trackIndex])) {
                                    Toast.makeText(getApplicationContext(), "Alarm tone has been set!", Toast.LENGTH_SHORT).show();
                                }
                                setAsDialog.dismiss();
                                resumeMusic();
                                try {
                                    Intent intent5 = new Intent(AlarmClock.ACTION_SET_ALARM);
                                    intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(intent5);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (copyAsAlarm(trackRawIds[trackIndex])) {
                                    Toast.makeText(getApplicationContext(), "Alarm tone has been set!", Toast.LENGTH_SHORT).show();
                                }
                                setAsDialog.dismiss();
                                scheduleWallRotation();
                                if (bannerAdView != null) {
                                    bannerAdView.resume();
                                }
                                resumeMusic();
                            }
                        } else if (actionType == 3) {
                            // The dialog stays open; onActivityResult closes it once the contact
                            // is updated.
                            pickContact();
                        } else if (actionType == 4) {
                            if (copyAsNotification(trackRawIds[trackIndex])) {
                                Toast.makeText(getApplicationContext(), "Notification tone has been set!", Toast.LENGTH_SHORT).show();
                            }
                            setAsDialog.dismiss();
                            scheduleWallRotation();
                            if (bannerAdView != null) {
                                bannerAdView.resume();
                            }
                            resumeMusic();
                        } else if (actionType == 5) {
                            // setWallpaper uses wallIndex, the image the slideshow is showing.
                            setWallpaper();
                            setAsDialog.dismiss();
                            scheduleWallRotation();
                            if (bannerAdView != null) {
                                bannerAdView.resume();
                            }
                            resumeMusic();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NullPointerException e) {
            // Only NullPointerException is caught here; other exceptions from building the dialog
            // propagate to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Opens the system contact picker; the result comes back to onActivityResult under request
     * code 4.
     */
    private void pickContact() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when a permission was denied with no rationale to show; its button opens this app's
     * system details page, and the close image or an outside tap dismisses it.
     */
    private void showPermissionDeniedDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setContentView(R.layout.dlg_naa);
        infoDialog.setTitle("");
        infoDialog.setCanceledOnTouchOutside(true);
        infoDialog.setCancelable(true);
        infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        infoDialog.show();
        ImageView info = infoDialog.findViewById(R.id.ivC);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button btnYes = infoDialog.findViewById(R.id.btnS);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    openAppSettings();
                    infoDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of the back stack and the
     * recents list once the user leaves it.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 2 from the touch dialog. Each denied permission either sets
     * neverAskAgain, when the system would not show a rationale, or shows a toast; two denials
     * with a rationale, for example, give two toasts. When all are granted it moves on to the
     * write-settings check, and the user taps the action again. An empty result array, as after an
     * interrupted request, counts as all granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            boolean neverAskAgain = false;
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[i])) {
                        neverAskAgain = true;
                    } else {
                        Toast.makeText(this, "Permission denied, Please accept all permission for use it!", Toast.LENGTH_LONG).show();
                    }
                    allGranted = false;
                }
            }
            // Both blocks can run for one result: a permanent denial shows the settings dialog,
            // and any denial skips the write-settings step.
            if (neverAskAgain) {
                showPermissionDeniedDialog();
            }
            if (allGranted) {
                requestWriteSettings();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Installs a process-wide default handler for uncaught exceptions, built with this
            // activity.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MPA.this));
            // ====================================== tablet selection code =====================//
            configuration = getResources().getConfiguration();
            // Chooses the layout by smallestScreenWidthDp: 320 to 359 uses amp_a, 360 to 479
            // amp_b, 480 to 599 amp_c, 600 to 719 amp_d, and 720 and up amp_e. Below 320 it falls
            // back to amp_b; for example, 411 dp picks amp_b.
            if (configuration.smallestScreenWidthDp >= 320 && configuration.smallestScreenWidthDp < 360) {
                setContentView(R.layout.amp_a);
            } else if (configuration.smallestScreenWidthDp >= 360 && configuration.smallestScreenWidthDp < 480) {
                setContentView(R.layout.amp_b);
            } else if (configuration.smallestScreenWidthDp >= 480 && configuration.smallestScreenWidthDp < 600) {
                setContentView(R.layout.amp_c);
            } else if (configuration.smallestScreenWidthDp >= 600 && configuration.smallestScreenWidthDp < 720) {
                setContentView(R.layout.amp_d);
            } else if (configuration.smallestScreenWidthDp >= 720) {
                setContentView(R.layout.amp_e);
            } else {
                setContentView(R.layout.amp_b);
            }
            // One request object is shared by the banner and every interstitial load.
            adRequest = new AdRequest.Builder().build();
            adContainer = findViewById(R.id.ad_view_container);
            // The banner is created in code and becomes the container's only child.
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.ad_unit_id));
            adContainer.removeAllViews();
            adContainer.addView(bannerAdView);
            // Ads are only requested when a network is connected. An interstitial is loaded only
            // while at least one of the two one-time interstitial slots (MA.touchAdShown and
            // MA.lyricsAdShown) is still unused.
            if (isNetworkAvailable()) {
                loadBanner();
                if (!MA.touchAdShown || !MA.lyricsAdShown) {
                    loadInterstitial();
                }
            }
            // getPreferences opens a file private to this activity, so other activities do not see
            // these keys.
            prefs = getPreferences(MODE_PRIVATE);
            prefsEditor = prefs.edit();
            playButton     = findViewById(R.id.btnPlay);
            flameIconButton = findViewById(R.id.flame_icon);
            lampIconButton  = findViewById(R.id.lamp_icon);
            bellIconButton  = findViewById(R.id.btnBell);
            miniButton     = findViewById(R.id.btnMini);
            stopButton     = findViewById(R.id.btnStop);
            prevButton     = findViewById(R.id.btnPrev);
            nextButton     = findViewById(R.id.btnNxt);
            progressBar    = findViewById(R.id.spb);
            songTitleView  = findViewById(R.id.tvST);
            currentTimeView  = findViewById(R.id.tvCT);
            totalTimeView  = findViewById(R.id.tvTT);
            intervalView  = findViewById(R.id.tv_is);
            songInfoLayout  = findViewById(R.id.llST);
            Resources resources = getResources();
            flowerLayout=findViewById(R.id.rlFlImg);
            flowerIcon=findViewById(R.id.flowericon);
            flowerWidth = resources.getDimension(R.dimen.flower_width);
            flowerHeight = resources.getDimension(R.dimen.flower_height);
            shankhButton=findViewById(R.id.shankhicon);
            bellButton=findViewById(R.id.bellicon);
            bellButton2=findViewById(R.id.bellicon1);
            bellImageView=findViewById(R.id.ivBell);
            lampFlameLayout=findViewById(R.id.ll_lampflame);
            lampButton=findViewById(R.id.lamp);
            flameButton=findViewById(R.id.flame);
            wallImageView=findViewById(R.id.ivWallMP);
            // A placeholder image, replaced below by the image whose index matches the starting
            // track.
            wallImageView.setBackgroundResource(wallDrawables[0]);
            // ============================ flower button object code ============================//
            bindFlowerButtons();
            // MediaPlayer.create returns a prepared player, or null when creation fails; the click
            // and resume paths check for null before use.
            conchPlayer = MediaPlayer.create(this, R.raw.conch_sound);
            bellPlayer = MediaPlayer.create(this, R.raw.bell);
            bellPlayer2 = MediaPlayer.create(this, R.raw.bell);
            bellRingPlayer = MediaPlayer.create(this, R.raw.bell_ring);
            rainPlayer = MediaPlayer.create(this, R.raw.rain);
            shrutiPlayer = MediaPlayer.create(this, R.raw.sruthi);
            // ======================================telephony manager object code=====================//
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Call-state changes pause and resume the audio through phoneListener.
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            startIntroAnimations();
            showNotification();
            // ================================== rotate animation object code =====================//
            rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
            // The starting track comes from MA.selectedIndex. It must lie in 0 to 4, because it
            // indexes trackRawIds and wallDrawables.
            trackIndex = MA.selectedIndex;
            // A fresh song player. The completion listener is attached before the first playTrack,
            // so auto-advance also covers the first track.
            songPlayer = new MediaPlayer();
            timeFormatter = new TimeFormatter();
            progressBar.setOnSeekBarChangeListener(this);
            songPlayer.setOnCompletionListener(this);
            // ====================================== animation object code ============================//
            btnAnimOut = AnimationUtils.loadAnimation(this, R.anim.btn_anim_out);
            btnAnimIn = AnimationUtils.loadAnimation(this, R.anim.btn_anim_in);
            // playTrack needs songPlayer, playButton, progressBar and timeFormatter to be ready,
            // which is why it runs after they are set up.
            playTrack(trackIndex);
            wallImageView.setBackgroundResource(wallDrawables[trackIndex]);
            // The chained assignment sets trackMode and wallIndex to trackIndex, so the slideshow
            // starts from the image with the same index as the track.
            trackMode = wallIndex = trackIndex;
            // The same steps as showPlayerControls.
            if (!miniVisible) {
                miniButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.VISIBLE);
                miniButton.startAnimation(btnAnimOut);
                stopButton.startAnimation(btnAnimOut);
                miniVisible = true;
            }
            if (!isPlaying) {
                songTitleView.setVisibility(View.VISIBLE);
                currentTimeView.setVisibility(View.VISIBLE);
                totalTimeView.setVisibility(View.VISIBLE);
                isPlaying = true;
            }
            // show the lyrics hint once
            if (!MA.lyricsHintShown) {
                try {
                    Toast toast = Toast.makeText(this, "Please! Tap on song's title for lyrics.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // MA.lyricsHintShown is static, so the hint appears once per process.
                MA.lyricsHintShown = true;
            }
            // Each background loop restarts on completion, which repeats it without setLooping.
            rainPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (rainPlayer != null) {
                        rainPlayer.start();
                    }
                }
            });
            shrutiPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (shrutiPlayer != null) {
                        shrutiPlayer.start();
                    }
                }
            });
            // =======================================wall image object code ========================//
            wallImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Debounce: a tap less than 1000 ms after the last accepted one is
                        // ignored, so taps at 10 000 ms and 10 400 ms run the flow once.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        showAdThenTouchDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bellRingAnim = AnimationUtils.loadAnimation(this, R.anim.bell_anim);
            // The bells and the conch replay their animation and sound on each tap; start on a
            // completed MediaPlayer plays it again from the beginning.
            bellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        bellButton.startAnimation(bellRingAnim);
                        if (bellPlayer != null) {
                            bellPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            bell2RingAnim = AnimationUtils.loadAnimation(this, R.anim.bell_anim);
            bellButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        bellButton2.startAnimation(bell2RingAnim);
                        if (bellPlayer2 != null) {
                            bellPlayer2.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            shankhAnim = AnimationUtils.loadAnimation(this, R.anim.shankh_flower_anim);
            shankhButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        shankhButton.startAnimation(shankhAnim);
                        if (conchPlayer != null) {
                            conchPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            flowerIconAnim = AnimationUtils.loadAnimation(this, R.anim.shankh_flower_anim);
            flowerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The first tap drops the flowers and advances flowerState; the next tap
                        // clears them and shows the icon for the new state. Example: at state 0
                        // the flowers use fl01 and the state becomes 1, so hiding them sets the
                        // icon to fl07.
                        if (!flowerOpen) {
                            flowerIcon.startAnimation(flowerIconAnim);
                            flowerOpen = true;
                            animateFlowers();
                            flowerState++;
                            if (flowerState == 6) {
                                flowerState = 0;
                            }
                        } else {
                            flowerOpen = false;
                            resetFlowers();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            lampIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Lighting the lamp swaps the icon image, hides the icon flame and stops its
                    // loop, then shows the lamp and flame with a 6000 ms looping LampAnimation and
                    // starts the lit-flame loop. Putting it out reverses each of these steps.
                    try {
                        // ===================================hide lamp icon, show lamp & flame=================//
                        if (!lampOn) {
                            lampIconButton.setBackgroundResource(R.drawable.img_lamp2);
                            flameIconButton.setVisibility(View.INVISIBLE);
                            lampHandler.removeCallbacks(lampRunnable);
                            lampHandler.removeCallbacksAndMessages(0);
                            lampAnim = new LampAnimation(lampFlameLayout, 200);
                            lampAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            lampAnim.setDuration(6000);
                            lampAnim.setStartOffset(-10);
                            lampAnim.setFillAfter(true);
                            lampAnim.setFillEnabled(true);
                            lampAnim.setRepeatCount(Animation.INFINITE);
                            lampAnim.setRepeatMode(Animation.RESTART);
                            lampAnim.setInterpolator(new LinearInterpolator());
                            lampButton.setVisibility(View.VISIBLE);
                            flameButton.setVisibility(View.VISIBLE);
                            lampFlameLayout.setAnimation(lampAnim);
                            lampFlameLayout.startAnimation(lampAnim);
                            flameHandler.postDelayed(flameRunnable, 100);
                            lampOn = true;
                        } else {
                            // ================================hide lamp and flame, show lamp icon============//
                            lampFlameLayout.clearAnimation();
                            flameHandler.removeCallbacks(flameRunnable);
                            flameHandler.removeCallbacksAndMessages(0);
                            lampButton.setVisibility(View.INVISIBLE);
                            flameButton.setVisibility(View.INVISIBLE);
                            lampIconButton.setBackgroundResource(R.drawable.img_lamp);
                            flameIconButton.setVisibility(View.VISIBLE);
                            lampHandler.postDelayed(lampRunnable, 100);
                            lampOn = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // ========================================== bell icon object code ===================//
            bellIconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The first tap shows the shaking bell and starts the ringing loop; the
                        // second tap hides it and pauses the loop. bellRinging lets resumeMusic
                        // restart the loop after a pause.
                        if (!bellRinging) {
                            bellImageView.setVisibility(View.VISIBLE);
                            Animation shakeAnim = AnimationUtils.loadAnimation(MPA.this, R.anim.shaking_bell);
                            bellImageView.startAnimation(shakeAnim);
                            if (bellRingPlayer != null) {
                                bellRingPlayer.start();
                            }
                            bellIconButton.setBackgroundResource(R.drawable.img_s_bell_p);
                            bellRinging = true;

                        } else {
                            bellImageView.clearAnimation();
                            bellImageView.setVisibility(View.INVISIBLE);
                            if (bellRingPlayer != null && bellRingPlayer.isPlaying()) {
                                bellRingPlayer.pause();
                            }
                            bellIconButton.setBackgroundResource(R.drawable.img_s_bell);
                            bellRinging = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Restarts on completion, so the ringing repeats until the bell is turned off.
            bellRingPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (bellRingPlayer != null) {
                        bellRingPlayer.start();
                    }
                }
            });
            // ================================ previous button object code =====================//
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Previous track, wrapping from 0 to the last. trackMode moves in step
                        // with trackIndex, and applyTrackMode then blocks the new track in the
                        // spinner; for example, trackIndex 2 becomes 1 and allowBajrangMode runs.
                        if (trackIndex > 0) {
                            playTrack(trackIndex - 1);
                            trackIndex--;
                            trackMode = trackMode - 1;
                            applyTrackMode();
                        } else {
                            playTrack(trackRawIds.length - 1);
                            trackIndex = trackRawIds.length - 1;
                            trackMode = trackRawIds.length - 1;
                            allowAartiMode();
                        }
                        // Only the mini and stop buttons are revealed here; the title and time
                        // views are left as they are.
                        isPlaying = true;
                        if (!miniVisible) {
                            miniButton.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.VISIBLE);
                            miniButton.startAnimation(btnAnimOut);
                            stopButton.startAnimation(btnAnimOut);
                            miniVisible = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // =========================================play button object code ==================//
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Pauses if the song is playing. Otherwise, after the stop button has
                        // hidden the controls, it plays track 0 from the start; with the controls
                        // shown, it resumes the paused player.
                        if ((songPlayer != null) && songPlayer.isPlaying()) {
                            songPlayer.pause();
                            isPlaying = false;
                            playButton.setBackgroundResource(R.drawable.btn_play);
                        } else {
                            if (!miniVisible) {
                                // playTrack resets the stopped player, because a stopped
                                // MediaPlayer must be prepared again before it can play. The stop
                                // button already set trackIndex to 0, so the two agree.
                                playTrack(0);
                                miniButton.setVisibility(View.VISIBLE);
                                stopButton.setVisibility(View.VISIBLE);
                                miniButton.startAnimation(btnAnimOut);
                                stopButton.startAnimation(btnAnimOut);
                                miniVisible = true;
                            } else if (songPlayer != null) {
                                songPlayer.start();
                                playButton.setBackgroundResource(R.drawable.btn_pause);
                            }
                            isPlaying = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // ================================ next button object code ======================//
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Next track, wrapping from the last, index 4, to 0, with trackMode and
                        // the allow flags following as in the previous button.
                        if (trackIndex < trackRawIds.length - 1) {
                            playTrack(trackIndex + 1);
                            trackIndex++;
                            trackMode = trackMode + 1;
                            applyTrackMode();
                        } else {
                            playTrack(0);
                            trackIndex = 0;
                            trackMode = 0;
                            allowSundarkandMode();
                        }
                        isPlaying = true;
                        if (!miniVisible) {
                            miniButton.setVisibility(View.VISIBLE);
                            stopButton.setVisibility(View.VISIBLE);
                            miniButton.startAnimation(btnAnimOut);
                            stopButton.startAnimation(btnAnimOut);
                            miniVisible = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // ============================= minimize button object code: goes to the home screen ==========//
            miniButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Sends the user to the home screen without finishing this activity, so
                        // playback continues.
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // ================================== stop button object code =======================//
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Stops playback, hides the mini and stop buttons, stops the progress
                        // updates, and resets the title to the first track and both times to
                        // 00:00. trackIndex and trackMode go back to 0, which matches the track
                        // the play button starts next.
                        miniVisible = false;
                        if (songPlayer != null && songPlayer.isPlaying()) {
                            songPlayer.stop();
                            playButton.setBackgroundResource(R.drawable.btn_play);
                        }
                        isPlaying = false;
                        trackIndex = 0;
                        miniButton.startAnimation(btnAnimIn);
                        stopButton.startAnimation(btnAnimIn);
                        miniButton.setVisibility(View.INVISIBLE);
                        stopButton.setVisibility(View.INVISIBLE);
                        songHandler.removeCallbacks(songProgressRunnable);
                        songHandler.removeCallbacksAndMessages(0);
                        if (isHindi) {
                            songTitleView.setText(trackNamesHindi[0]);
                        } else {
                            songTitleView.setText(trackNames[0]);
                        }
                        progressBar.setProgress(0);
                        totalTimeView.setText("00:00");
                        currentTimeView.setText("00:00");
                        trackMode = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // ===========================wallpaper interval object code ================================//
            intervalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        intervalView.startAnimation(rotateAnim);
                        intervalIndex++;
                        // Each tap advances intervalIndex. Positions 1 to 5 select 1, 3, 5, 10 and
                        // 20 seconds; position 6 pauses the slideshow, shows ||, and resets to 0,
                        // so the next tap gives 1 second. The delay is set between cancelling and
                        // rescheduling so the new chain uses it.
                        if (intervalIndex == 1) {
                            cancelWallRotation();
                            slideshowDelay = 1000;
                            intervalView.setText("1");
                            scheduleWallRotation();
                        } else if (intervalIndex == 2) {
                            cancelWallRotation();
                            slideshowDelay = 3000;
                            intervalView.setText("3");
                            scheduleWallRotation();
                        } else if (intervalIndex == 3) {
                            cancelWallRotation();
                            slideshowDelay = 5000;
                            intervalView.setText("5");
                            scheduleWallRotation();
                        } else if (intervalIndex == 4) {
                            cancelWallRotation();
                            slideshowDelay = 10000;
                            intervalView.setText("10");
                            scheduleWallRotation();
                        } else if (intervalIndex == 5) {
                            cancelWallRotation();
                            slideshowDelay = 20000;
                            intervalView.setText("20");
                            scheduleWallRotation();
                        } else if (intervalIndex == 6) {
                            cancelWallRotation();
                            // No new post is made: the slideshow stays paused until another tap, a
                            // closed dialog or onResume schedules it again.
                            intervalView.setText("||");
                            intervalIndex = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // ===================================song title layout object code ==============================//
            songInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the next screen, possibly after an interstitial.
                        showAdThenLyrics();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ====================================== interstitial ad before the touch dialog ======================//
    private void showAdThenTouchDialog() {
        try {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            cancelWallRotation();
            pauseAllPlayers();
            // The interstitial before this dialog is shown only once (MA.touchAdShown). After it is
            // dismissed, another is loaded only if the lyrics slot (MA.lyricsAdShown) is unused.
            if (interstitialAd != null && !MA.touchAdShown) {
                // The callback is attached right after show. On dismissal, the one-time touch slot
                // is marked used and the touch dialog opens; if the ad fails to show, the dialog
                // opens without marking the slot.
                interstitialAd.show(this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        MA.touchAdShown = true;
                        if (isNetworkAvailable() && !MA.lyricsAdShown) {
                            if (interstitialAd == null) {
                                loadInterstitial();
                            }
                        }
                        showTouchDialog();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                        showTouchDialog();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            } else {
                // With no ad to show, or the touch slot already used, an ad is preloaded if the
                // lyrics slot still needs one, then the dialog opens directly.
                if (isNetworkAvailable() && !MA.lyricsAdShown) {
                    if (interstitialAd == null) {
                        loadInterstitial();
                    }
                }
                showTouchDialog();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adaptive size is set on the AdView before loadAd sends the request.
     */
    private void loadBanner() {
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Same flow as showAdThenTouchDialog but for the lyrics screen, using the MA.lyricsAdShown
     * slot and preloading for the MA.touchAdShown slot.
     */
    private void showAdThenLyrics() {
        try {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            cancelWallRotation();
            pauseAllPlayers();
            // Mirrors the touch flow: dismissal marks the lyrics slot used, preloads for the touch
            // slot if it is still open, and then opens the next screen.
            if (interstitialAd != null && !MA.lyricsAdShown) {
                interstitialAd.show(this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        MA.lyricsAdShown = true;
                        if (isNetworkAvailable() && !MA.touchAdShown) {
                            if (interstitialAd == null) {
                                loadInterstitial();
                            }
                        }
                        openNextScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        openNextScreen();
                    }
                });
            } else {
                // The condition amounts to a connection plus either slot still unused, so a
                // preload happens while any interstitial can still be shown.
                if ((isNetworkAvailable() && !MA.touchAdShown) || (isNetworkAvailable() && !MA.lyricsAdShown)) {
                    if (interstitialAd == null) {
                        loadInterstitial();
                    }
                }
                openNextScreen();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ================================== open the lyrics screen ===================//
    private void openNextScreen() {
        // Audio paused for the ad is resumed before ALA starts, so it keeps playing under that
        // activity; s_right_in and s_left_out animate the change.
        try {
            resumeMusic();
            startActivity(new Intent(this, ALA.class));
            overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds fl0 to fl50 into flowerButtons. An id missing from the chosen layout leaves null in
     * its slot, and the flower loops would then stop at that index when their catch absorbs the
     * exception.
     */
    private void bindFlowerButtons() {
        try {
            flowerButtons[0] = findViewById(R.id.fl0);
            flowerButtons[1] = findViewById(R.id.fl1);
            flowerButtons[2] = findViewById(R.id.fl2);
            flowerButtons[3] = findViewById(R.id.fl3);
            flowerButtons[4] = findViewById(R.id.fl4);
            flowerButtons[5] = findViewById(R.id.fl5);
            flowerButtons[6] = findViewById(R.id.fl6);
            flowerButtons[7] = findViewById(R.id.fl7);
            flowerButtons[8] = findViewById(R.id.fl8);
            flowerButtons[9] = findViewById(R.id.fl9);
            flowerButtons[10] = findViewById(R.id.fl10);
            flowerButtons[11] = findViewById(R.id.fl11);
            flowerButtons[12] = findViewById(R.id.fl12);
            flowerButtons[13] = findViewById(R.id.fl13);
            flowerButtons[14] = findViewById(R.id.fl14);
            flowerButtons[15] = findViewById(R.id.fl15);
            flowerButtons[16] = findViewById(R.id.fl16);
            flowerButtons[17] = findViewById(R.id.fl17);
            flowerButtons[18] = findViewById(R.id.fl18);
            flowerButtons[19] = findViewById(R.id.fl19);
            flowerButtons[20] = findViewById(R.id.fl20);
            flowerButtons[21] = findViewById(R.id.fl21);
            flowerButtons[22] = findViewById(R.id.fl22);
            flowerButtons[23] = findViewById(R.id.fl23);
            flowerButtons[24] = findViewById(R.id.fl24);
            flowerButtons[25] = findViewById(R.id.fl25);
            flowerButtons[26] = findViewById(R.id.fl26);
            flowerButtons[27] = findViewById(R.id.fl27);
            flowerButtons[28] = findViewById(R.id.fl28);
            flowerButtons[29] = findViewById(R.id.fl29);
            flowerButtons[30] = findViewById(R.id.fl30);
            flowerButtons[31] = findViewById(R.id.fl31);
            flowerButtons[32] = findViewById(R.id.fl32);
            flowerButtons[33] = findViewById(R.id.fl33);
            flowerButtons[34] = findViewById(R.id.fl34);
            flowerButtons[35] = findViewById(R.id.fl35);
            flowerButtons[36] = findViewById(R.id.fl36);
            flowerButtons[37] = findViewById(R.id.fl37);
            flowerButtons[38] = findViewById(R.id.fl38);
            flowerButtons[39] = findViewById(R.id.fl39);
            flowerButtons[40] = findViewById(R.id.fl40);
            flowerButtons[41] = findViewById(R.id.fl41);
            flowerButtons[42] = findViewById(R.id.fl42);
            flowerButtons[43] = findViewById(R.id.fl43);
            flowerButtons[44] = findViewById(R.id.fl44);
            flowerButtons[45] = findViewById(R.id.fl45);
            flowerButtons[46] = findViewById(R.id.fl46);
            flowerButtons[47] = findViewById(R.id.fl47);
            flowerButtons[48] = findViewById(R.id.fl48);
            flowerButtons[49] = findViewById(R.id.fl49);
            flowerButtons[50] = findViewById(R.id.fl50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and hides all 51 flowers, then sets the icon for flowerState; state 1 puts fl07 on
     * the icon, while the dropped flowers use fl02.
     */
    private void resetFlowers() {
        try {
            for (int i = 0; i <= 50; i++) {
                flowerButtons[i].clearAnimation();
                flowerButtons[i].setVisibility(View.INVISIBLE);
            }
            if (flowerState == 0) {
                flowerIcon.setBackgroundResource(R.drawable.fl01);
            } else if (flowerState == 1) {
                flowerIcon.setBackgroundResource(R.drawable.fl07);
            } else if (flowerState == 2) {
                flowerIcon.setBackgroundResource(R.drawable.fl03);
            } else if (flowerState == 3) {
                flowerIcon.setBackgroundResource(R.drawable.fl04);
            } else if (flowerState == 4) {
                flowerIcon.setBackgroundResource(R.drawable.fl05);
            } else if (flowerState == 5) {
                flowerIcon.setBackgroundResource(R.drawable.fl06);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads asynchronously. Until onAdLoaded runs, interstitialAd stays null and the show paths
     * take their direct route.
     */
    private void loadInterstitial() {
        InterstitialAd.load(
                this, getResources().getString(R.string.interstitial_ad_id2), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves no ad, so the next show path goes straight on and may
                // request another one.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    // throws the flowers along a parabola across the flower layout
    private void animateFlowers() {
        // Sets each flower to the drawable for flowerState, then moves it straight down in its own
        // column. x stays fixed and only the end height follows the parabola, so the landing
        // points trace an arc: flowers in the middle fall furthest and those at both ends do not
        // move.
        try {
            for (int i = 0; i <= 50; i++) {
                if (flowerState == 0) {
                    flowerButtons[i].setBackgroundResource(R.drawable.fl01);
                } else if (flowerState == 1) {
                    flowerButtons[i].setBackgroundResource(R.drawable.fl02);
                } else if (flowerState == 2) {
                    flowerButtons[i].setBackgroundResource(R.drawable.fl03);
                } else if (flowerState == 3) {
                    flowerButtons[i].setBackgroundResource(R.drawable.fl04);
                } else if (flowerState == 4) {
                    flowerButtons[i].setBackgroundResource(R.drawable.fl05);
                } else if (flowerState == 5) {
                    flowerButtons[i].setBackgroundResource(R.drawable.fl06);
                }
            }
            // flowerCounter grows by 51 per call, an odd number, so its parity flips each call;
            // the travel is measured only on the first, third, fifth and later odd-numbered calls.
            if ((flowerCounter % 2) == 0) {
                // Example: a 1080 × 1600 px layout with 80 × 80 px flowers gives flowerTravelX
                // 1000 and flowerTravelY 1470. Before layout, the measured sizes are 0.
                flowerTravelX = (int) (flowerLayout.getWidth() - flowerWidth);
                flowerTravelY = (int) (flowerLayout.getHeight() - flowerHeight - 50.0f);
            }
            // Indices 16 to 34 skip the first block, and the second block animates only even
            // indices, so the odd ones from 17 to 33 stay hidden and 42 of the 51 flowers show.
            // Even indices outside that range are started twice with the same values.
            for (int i = 0; i <= 50; i++) {
                int tempX, tempY;
                flowerCounter++;
                if (!(i >= 16 && i <= 34)) {
                    // With X = 1000 and Y = 1470, flower 10 gets tempX 200. tempY is then -(1470 ×
                    // -300 × -300 × 4) / 1 000 000 + 1470 = -529 + 1470 = 941, because integer
                    // division truncates -529.2 toward zero.
                    tempX = i * flowerTravelX / 50;
                    // Downward parabola through (0, 0), (X/2, Y) and (X, 0): y = Y - 4Y(x -
                    // X/2)²/X². For example X = 500 and Y = 400 give y = 0 at x = 0 and y = 400 at
                    // x = 250. The products are long, so a large layout cannot overflow them, and
                    // X = 0 throws ArithmeticException, which the catch absorbs.
                    tempY = (int) (-(long) flowerTravelY * (tempX - flowerTravelX / 2) * (tempX - flowerTravelX / 2) * 4 / ((long) flowerTravelX * flowerTravelX) + flowerTravelY);
                    // The animation keeps x at tempX and moves y from 0 to tempY over 3500 ms;
                    // setFillAfter holds the end position.
                    flowerAnims[i] = new TranslateAnimation(Animation.ABSOLUTE, tempX, Animation.ABSOLUTE, tempX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, tempY);
                    flowerAnims[i].setDuration(3500);
                    flowerButtons[i].startAnimation(flowerAnims[i]);
                    flowerAnims[i].setFillAfter(true);
                    flowerButtons[i].setVisibility(View.VISIBLE);
                }
                // Even indices get the same values again, which restarts their animation.
                if (i % 2 == 0) {
                    tempX = i * flowerTravelX / 50;
                    tempY = (int) (-(long) flowerTravelY * (tempX - flowerTravelX / 2) * (tempX - flowerTravelX / 2) * 4 / ((long) flowerTravelX * flowerTravelX) + flowerTravelY);
                    flowerAnims[i] = new TranslateAnimation(Animation.ABSOLUTE, tempX, Animation.ABSOLUTE, tempX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, tempY);
                    flowerAnims[i].setDuration(3500);
                    flowerButtons[i].startAnimation(flowerAnims[i]);
                    flowerAnims[i].setFillAfter(true);
                    flowerButtons[i].setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // pauses audio during calls and resumes it afterwards
    private final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A ringing phone or an active call pauses the looping audio and the song. Returning
            // to idle runs resumeMusic, which restarts only what its flags say was playing.
            try {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    pauseAllPlayers();
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    resumeMusic();
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    pauseAllPlayers();
                }
                super.onCallStateChanged(state, incomingNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pauses rather than stops, so positions and flags are kept and resumeMusic can restart the
     * same audio; the one-shot bell and conch players are left alone.
     */
    private void pauseAllPlayers() {
        if (rainPlayer != null && rainPlayer.isPlaying()) {
            rainPlayer.pause();
        }
        if (shrutiPlayer != null && shrutiPlayer.isPlaying()) {
            shrutiPlayer.pause();
        }
        if (songPlayer != null && songPlayer.isPlaying()) {
            songPlayer.pause();
        }
        if (bellRingPlayer != null && bellRingPlayer.isPlaying()) {
            bellRingPlayer.pause();
        }
    }

    /**
     * Restarts the song if isPlaying is set, the background loop chosen by bgmIndex, and the
     * ringing bell if bellRinging is set. start on a MediaPlayer that is already playing has no
     * effect, so repeat calls change nothing.
     */
    private void resumeMusic() {
        if (isPlaying) {
            if (songPlayer != null) {
                songPlayer.start();
            }
        }
        if (bgmIndex == 1) {
            if (rainPlayer != null) {
                rainPlayer.start();
            }
        } else if (bgmIndex == 2) {
            if (shrutiPlayer != null) {
                shrutiPlayer.start();
            }
        }
        if (bellRinging) {
            if (bellRingPlayer != null) {
                bellRingPlayer.start();
            }
        }
    }

    /**
     * The same teardown as onDestroy, except the effect players are not released here;
     * stopAllPlayers still releases songPlayer. It then finishes with the s_left_in and
     * s_right_out transition.
     */
    @Override
    public void onBackPressed() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        savePreferences();
        stopAllPlayers();
        cancelWallRotation();
        cancelNotification();
        songHandler.removeCallbacks(songProgressRunnable);
        songHandler.removeCallbacksAndMessages(0);
        flameHandler.removeCallbacks(flameRunnable);
        flameHandler.removeCallbacksAndMessages(0);
        lampHandler.removeCallbacks(lampRunnable);
        lampHandler.removeCallbacksAndMessages(0);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        super.onBackPressed();
        overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
    }

    /**
     * Drags take effect only when the touch ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the 100 ms updates so they do not move the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        songHandler.removeCallbacks(songProgressRunnable);
    }

    /**
     * Converts the released progress to a position using the track duration, seeks there, and
     * restarts the updates.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        songHandler.removeCallbacks(songProgressRunnable);
        int totalDuration = songPlayer.getDuration();
        int currentPosition = timeFormatter.progressToPosition(seekBar.getProgress(), totalDuration);
        songPlayer.seekTo(currentPosition);
        scheduleProgressUpdates();
    }

    /**
     * Each call sends a fresh request; the callback builds the ad view and places it in
     * nativeAdContainer.
     */
    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.native_ad_id))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The previous native ad is destroyed before being replaced, and the new
                        // view replaces any earlier one in the slot.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        // The root of ad_native must be a NativeAdView, since the inflated view is
                        // cast to that type.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native, null);
                        populateNativeAdView(nativeAd, adView);
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view, then fills it, or hides it when the ad lacks that asset. A
     * missing icon collapses with GONE, while the other missing assets keep their space with
     * INVISIBLE. setNativeAd comes last, after every view is registered.
     */
    private void populateNativeAdView(NativeAd ad, NativeAdView adView) {
        try {
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
            if (ad.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(ad.getBody());
            }
            if (ad.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
            }
            if (ad.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (ad.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(ad.getPrice());
            }
            if (ad.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(ad.getStore());
            }
            if (ad.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            if (ad.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(ad);
            new VideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads raw track x into songPlayer synchronously and starts it. reset clears the previous
     * source; the raw file is read through its descriptor with a start offset and length, because
     * raw resources sit inside the package file; prepare blocks until the player is ready. On
     * failure the exception is printed and the play icon stays as it was. Callers update
     * trackIndex themselves.
     */
    public void playTrack(int x) {
        AssetFileDescriptor afd = getResources().openRawResourceFd(trackRawIds[x]);
        try {
            songPlayer.reset();
            songPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            // The descriptor may be closed as soon as setDataSource returns, before prepare runs.
            afd.close();
            songPlayer.prepare();
            songPlayer.start();
            playButton.setBackgroundResource(R.drawable.btn_pause);
            // Posts a progress refresh 100 ms later, which then keeps reposting itself.
            scheduleProgressUpdates();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    // ======================================== copy code =====================//
    public boolean copyAsRingtone(int rawId) {
        // Exports the playing track, trackRawIds[trackIndex], to the app-specific Ringtones
        // folder, registers it in MediaStore as a ringtone and makes it the default ringtone.
        // Returns false when reading, writing or the Android 10+ copy fails, and true otherwise,
        // including when setting the default throws.
        Uri uri1;
        byte[] buffer1;
        InputStream inputstream1 = getBaseContext().getResources().openRawResource(trackRawIds[trackIndex]);
        try {
            // available() on the raw stream is taken as the full length for the single read.
            buffer1 = new byte[inputstream1.available()];
            inputstream1.read(buffer1);
            inputstream1.close();
        } catch (IOException e) {
            return false;

        }
        String nFile = trackNames[trackIndex] + ".mp3";
        // Uses the same folder and file name as onActivityResult, so both write the same file for
        // a given track.
        File ps = new File(getExternalFilesDir(Environment.DIRECTORY_RINGTONES), nFile);
        String actualPath = ps.getPath();
        FileOutputStream fos1;
        try {
            if (!ps.exists()) {
                ps.createNewFile();
            }
            fos1 = new FileOutputStream(actualPath);
            fos1.write(buffer1);
            fos1.flush();
            fos1.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendBroadcast(intent1.setData(Uri.parse(actualPath)));
        File k = new File(actualPath);
        ContentValues contentValues = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else {
            contentValues.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            contentValues.put(MediaStore.MediaColumns.TITLE, nFile);
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // Before Android 10, the entry is also flagged as not music; from 10 on, only
            // IS_RINGTONE is set.
            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, false);
        }
        Uri newUri1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newUri1 = this.getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
            // copy the saved file into the new media entry
            try {
                OutputStream output = getContentResolver().openOutputStream(newUri1);
                try {
                    int bufferSize = (int) k.length();
                    byte[] buffer = new byte[bufferSize];
                    try {
                        BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(k));
                        bufferedinputstream.read(buffer, 0, bufferSize);
                        bufferedinputstream.close();
                        output.write(buffer);
                        output.close();
                        output.flush();
                    } catch (IOException e) {
                        // On a copy failure the stream is closed and false is returned; for
                        // anything else, the outer Throwable handler closes it and rethrows to the
                        // Exception catch.
                        if (output != null) {
                            output.close();
                        }
                        return false;
                    }
                } catch (Throwable t) {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Throwable ignore) {
                        }
                    }
                    throw t;
                }
                output.close();
            } catch (Exception e) {
                return false;
            }
        } else {
            uri1 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            // Before Android 10, the old row for this path is deleted first and then a new row is
            // inserted.
            if (uri1 != null) {
                String where = MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"";
                this.getContentResolver().delete(uri1, where, null);
            }
            uri1 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            // insert it into the database
            newUri1 = this.getContentResolver().insert(uri1, contentValues);
        }
        try {
            // Changing the default ringtone writes system settings, which is why the touch dialog
            // checks Settings.System.canWrite first.
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri1);
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return true;
    }

    // ====================================== update ui code ==============================//
    private final Runnable songProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The title follows the language flags; with neither flag set, the text stays
            // unchanged.
            if (isHindi) {
                songTitleView.setText(trackNamesHindi[trackIndex]);
            } else if (isEnglish) {
                songTitleView.setText(trackNames[trackIndex]);
            }
            // Duration and position in ms feed the time labels and the seek-bar percentage, and
            // the Runnable then reposts itself every 100 ms until it is removed.
            long totalDuration = songPlayer.getDuration();
            long currentDuration = songPlayer.getCurrentPosition();
            totalTimeView.setText(timeFormatter.formatTime(totalDuration));
            currentTimeView.setText(timeFormatter.formatTime(currentDuration));
            int progress = timeFormatter.getProgressPercentage(currentDuration, totalDuration);
            progressBar.setProgress(progress);
            songHandler.postDelayed(this, 100);
        }
    };

    /**
     * Only posts; removing earlier posts is left to callers such as onStopTrackingTouch.
     */
    public void scheduleProgressUpdates() {
        songHandler.postDelayed(songProgressRunnable, 100);
    }

    // ==============================stop all players audio code here =======================//
    private void stopAllPlayers() {
        // stop ends the one-shot and loop players, which would need preparing again before
        // replaying; bellRingPlayer is only paused.
        if (bellPlayer != null && bellPlayer.isPlaying()) {
            bellPlayer.stop();
        }
        if (bellPlayer2 != null && bellPlayer2.isPlaying()) {
            bellPlayer2.stop();
        }
        if (conchPlayer != null && conchPlayer.isPlaying()) {
            conchPlayer.stop();
        }
        if (rainPlayer != null && rainPlayer.isPlaying()) {
            rainPlayer.stop();
        }
        if (shrutiPlayer != null && shrutiPlayer.isPlaying()) {
            shrutiPlayer.stop();
        }
        // Resets the bell view, icon and flag to the off state.
        bellImageView.clearAnimation();
        bellImageView.setVisibility(View.INVISIBLE);
        if (bellRingPlayer != null && bellRingPlayer.isPlaying()) {
            bellRingPlayer.pause();
        }
        bellIconButton.setBackgroundResource(R.drawable.img_s_bell);
        bellRinging = false;
        if (songPlayer != null) {
            if (songPlayer.isPlaying()) {
                songPlayer.stop();
                playButton.setBackgroundResource(R.drawable.btn_play);
            }
            // songPlayer is released and set to null; the null checks elsewhere guard against this
            // state. The static isPlaying is cleared too, so the next opening shows the title.
            songPlayer.release();
            songPlayer = null;
            isPlaying = false;
        }
    }

    // ================================ copy file from raw to external storage and set as alarm
    private boolean copyAsAlarm(int rawId) {
        // Alarm variant of copyAsRingtone: writes to the Alarms folder, flags the entry IS_ALARM
        // and sets the default alarm sound, with the same return rules.
        Uri uri2;
        byte[] buffer2;
        InputStream inputstream2 = getBaseContext().getResources().openRawResource(trackRawIds[trackIndex]);
        try {
            buffer2 = new byte[inputstream2.available()];
            inputstream2.read(buffer2);
            inputstream2.close();
        } catch (IOException e) {
            return false;
        }
        String nFile2 = trackNames[trackIndex] + ".mp3";
        File ps2 = new File(getExternalFilesDir(Environment.DIRECTORY_ALARMS), nFile2);
        String actualPath2 = ps2.getPath();
        FileOutputStream fos2;
        try {
            if (!ps2.exists()) {
                ps2.createNewFile();
            }
            fos2 = new FileOutputStream(actualPath2);
            fos2.write(buffer2);
            fos2.flush();
            fos2.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendBroadcast(intent2.setData(Uri.parse(actualPath2)));
        File k = new File(actualPath2);
        ContentValues contentValues2 = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues2.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile2);
            contentValues2.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            contentValues2.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_ALARMS);
        } else {
            contentValues2.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            contentValues2.put(MediaStore.MediaColumns.TITLE, nFile2);
            contentValues2.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile2);
            contentValues2.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        }
        // IS_ALARM is added in both branches.
        contentValues2.put(MediaStore.Audio.Media.IS_ALARM, true);
        Uri newUri2;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newUri2 = this.getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues2);
            // copy the saved file into the new media entry
            try {
                OutputStream output = getContentResolver().openOutputStream(newUri2);
                try {
                    int bufferSize = (int) k.length();
                    byte[] buffer = new byte[bufferSize];
                    try {
                        BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(k));
                        bufferedinputstream.read(buffer, 0, bufferSize);
                        bufferedinputstream.close();
                        output.write(buffer);
                        output.close();
                        output.flush();
                    } catch (IOException e) {
                        if (output != null) {
                            output.close();
                        }
                        return false;
                    }
                } catch (Throwable t) {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Throwable ignore) {
                        }
                    }
                    throw t;
                }
                output.close();
            } catch (Exception e) {
                return false;
            }
        } else {
            uri2 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            if (uri2 != null) {
                String where = MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"";
                this.getContentResolver().delete(uri2, where, null);
            }
            uri2 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            // insert it into the database
            newUri2 = this.getContentResolver().insert(uri2, contentValues2);
        }
        try {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri2);
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        return true;
    }

    // =================================set notification sound code =========================//
    private boolean copyAsNotification(int rawId) {
        // Notification variant of copyAsRingtone: writes to the Notifications folder, flags the
        // entry IS_NOTIFICATION, sets the default notification sound and also writes
        // NOTIFICATION_SOUND directly, with the same return rules.
        Uri uri4;
        byte[] buffer4;
        InputStream inputstream4 = getBaseContext().getResources().openRawResource(trackRawIds[trackIndex]);
        try {
            buffer4 = new byte[inputstream4.available()];
            inputstream4.read(buffer4);
            inputstream4.close();
        } catch (IOException e) {
            return false;
        }
        String nFile4 = trackNames[trackIndex] + ".mp3";
        File ps4 = new File(getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS), nFile4);
        String actualPath4 = ps4.getPath();
        FileOutputStream fos4;
        try {
            if (!ps4.exists()) {
                ps4.createNewFile();
            }
            fos4 = new FileOutputStream(actualPath4);
            fos4.write(buffer4);
            fos4.flush();
            fos4.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        // scan the file available to make a media entry
        Intent intent4 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendBroadcast(intent4.setData(Uri.parse(actualPath4)));
        File k = new File(actualPath4);
        ContentValues contentValues4 = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues4.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile4);
            contentValues4.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            contentValues4.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_NOTIFICATIONS);
        } else {
            contentValues4.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
            contentValues4.put(MediaStore.MediaColumns.TITLE, nFile4);
            contentValues4.put(MediaStore.MediaColumns.DISPLAY_NAME, nFile4);
            contentValues4.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        }
        contentValues4.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        Uri newUri4;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newUri4 = this.getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues4);
            // copy the saved file into the new media entry
            try {
                OutputStream output = getContentResolver().openOutputStream(newUri4);
                try {
                    int bufferSize = (int) k.length();
                    byte[] buffer = new byte[bufferSize];
                    try {
                        BufferedInputStream bufferedinputstream = new BufferedInputStream(new FileInputStream(k));
                        bufferedinputstream.read(buffer, 0, bufferSize);
                        bufferedinputstream.close();
                        output.write(buffer);
                        output.close();
                        output.flush();
                    } catch (IOException e) {
                        if (output != null) {
                            output.close();
                        }
                        return false;
                    }
                } catch (Throwable t) {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Throwable ignore) {
                        }
                    }
                    throw t;
                }
                output.close();
            } catch (Exception e) {
                return false;
            }
        } else {
            uri4 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            if (uri4 != null) {
                String where = MediaStore.MediaColumns.DATA + "=\"" + k.getAbsolutePath() + "\"";
                this.getContentResolver().delete(uri4, where, null);
            }
            uri4 = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
            // insert it into the database
            newUri4 = this.getContentResolver().insert(uri4, contentValues4);
        }
        try {
            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri4);
            // A null newUri4 throws here and the Throwable catch absorbs it, so the method still
            // returns true.
            Settings.System.putString(this.getContentResolver(), Settings.System.NOTIFICATION_SOUND, newUri4.toString());

        } catch (Throwable t4) {
            t4.printStackTrace();
        }

        return true;
    }

    // cycles the flame frames of the lit lamp
    private final Runnable flameRunnable = new Runnable() {
        @Override
        public void run() {
            // flameIndex steps from 0 to 6 and wraps: 6 becomes 7 and then 0, so starting from 0
            // the frames run f02 through f07 and then f01. Both flame Runnables advance this same
            // index, and onResume posts both.
            try {
                if (flameIndex < 7) {
                    flameIndex++;
                    if (flameIndex == 7) {
                        flameIndex = 0;
                    }
                    flameButton.setBackgroundResource(flameDrawables[flameIndex]);
                }
                flameHandler.postDelayed(flameRunnable, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // cycles the flame frames on the lamp icon
    private final Runnable lampRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Cycles the seven flame frames on the lamp icon every 100 ms, sharing flameIndex
                // with flameRunnable.
                if (flameIndex < 7) {
                    flameIndex++;
                    if (flameIndex == 7) {
                        flameIndex = 0;
                    }
                    flameIconButton.setBackgroundResource(flameDrawables[flameIndex]);
                }
                lampHandler.postDelayed(lampRunnable, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * ConnectivityManager or no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }
}
