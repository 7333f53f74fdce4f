/*
 * Robolectric tests of everything MPA opens from its dialogs: the touch dialog and its one-time
 * interstitial, the settings spinners, the set-as actions for ringtone, alarm, contact ringtone,
 * notification and wallpaper, permission and write-settings refusals, the lyrics screen, and the
 * ad slots. Each test starts from AppHarness.open, which resets MA's one-time flags and
 * MPA.isPlaying, fixes every sound at 20 s and the slideshow at 5 s, and idles one second. The
 * helpers below then tap through the UI and read back what the shadows recorded: dialogs, started
 * intents, content inserts, settings and copied files.
 */
package com.lanvara.sundarkand;

import static com.lanvara.sundarkand.AppHarness.background;
import static com.lanvara.sundarkand.AppHarness.click;
import static com.lanvara.sundarkand.AppHarness.idle;
import static com.lanvara.sundarkand.AppHarness.open;
import static com.lanvara.sundarkand.AppHarness.player;
import static com.lanvara.sundarkand.AppHarness.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Each test builds its own activities, but MA's and MPA's static fields outlive a test, which is
 * why AppHarness.open resets them first.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * The five permissions the set-as actions ask for; refuseAll answers for exactly these, in
     * this order, with request code 2, the code the tests expect MPA to use.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /** Taps the wallpaper and lets the interstitial run; returns the dialog then shown. */
    private static Dialog touchDialog(MPA player) {
        // open has already idled one second, so this first tap is not dropped by the one-second
        // tap guard that aSecondTapWithinOneSecondIsIgnored checks.
        click(player, R.id.ivWallMP);
        // 100 ms is enough for the interstitial to run and the touch dialog to appear; without it
        // the latest dialog would not yet be the touch dialog.
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** With the permissions and write-settings grant given, opens the confirm dialog for an action. */
    private static Dialog confirm(MPA player, int actionButton) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With the permissions already granted, the tap goes on to the confirm dialog instead of a
        // permission request.
        touchDialog(player).findViewById(actionButton).performClick();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /** The system's reply when the user refuses every permission asked for. */
    private static void refuseAll(MPA player) {
        // One PERMISSION_DENIED entry per requested permission, so the reply covers every
        // permission asked for.
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Called directly because Robolectric shows no system permission dialog; whether MPA then
        // toasts or offers the settings page depends on the rationale flags each test sets.
        player.onRequestPermissionsResult(2, PERMISSIONS, denied);
    }

    private static ContentValues inserted() {
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // Exactly one insert must be recorded, so an action that adds its copy to MediaStore
        // twice, or not at all, fails here.
        assertEquals(1, inserts.size());
        return inserts.get(0).getContentValues();
    }

    private static void assertCopied(MPA player, String folder, String name, int rawId) throws Exception {
        // The copy is looked up in the app's own external files directory under the given standard
        // folder, named after the track title plus ".mp3".
        File copy = new File(player.getExternalFilesDir(folder), name);
        // Byte-for-byte comparison with the raw resource, so a partial or wrong-track copy fails.
        assertArrayEquals(player.getResources().openRawResource(rawId).readAllBytes(), Files.readAllBytes(copy.toPath()));
    }

    private static String setting(String name) {
        // Returns null if the action never wrote the setting, which makes the startsWith checks
        // fail with a NullPointerException.
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    @Test
    public void settingsChooseMusicTrackAndLanguageAndAreKeptThroughPreferences() {
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MPA> controller = open(0);
        MPA player = controller.get();
        // The settings button sits in the touch dialog, so the settings dialog becomes the latest
        // one shown.
        touchDialog(player).findViewById(R.id.btnset).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((Spinner) settings.findViewById(R.id.bgm)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.sl)).setSelection(1);
        // The 100 ms lets the spinner selections reach their listeners before the checks.
        idle(100);
        // Background-music item 2 is expected to start shrutiPlayer, and language item 1 to switch
        // the title to English.
        assertTrue(player(player, "shrutiPlayer").isPlaying());
        assertEquals("Sundarkand", text(player, R.id.tvST));
        ((Spinner) settings.findViewById(R.id.bgm)).setSelection(1);
        idle(100);
        // Switching background music to item 1 must start rainPlayer and stop shrutiPlayer, so
        // only one background sound plays.
        assertTrue(player(player, "rainPlayer").isPlaying());
        assertFalse(player(player, "shrutiPlayer").isPlaying());
        // 20 s is a full sound length under AppHarness.DURATION, so rainPlayer still playing
        // afterwards shows it keeps going past its end.
        idle(20000);
        assertTrue(player(player, "rainPlayer").isPlaying());
        ((Spinner) settings.findViewById(R.id.trs)).setSelection(3);
        idle(100);
        // Choosing item 3 in the track spinner must change MPA.trackIndex and the title at once.
        assertEquals(3, MPA.trackIndex);
        assertEquals("Hanuman Chalisa", text(player, R.id.tvST));
        settings.findViewById(R.id.btndone).performClick();
        assertFalse(settings.isShowing());

        controller.pause();
        // Flipping the static language flags while paused checks that resume restores the language
        // from preferences: the next track's title still comes out in English.
        MPA.isHindi = true;
        MPA.isEnglish = false;
        controller.resume();
        // From track 3, Next goes to track 4, whose English title is checked below.
        click(player, R.id.btnNxt);
        idle(100);
        assertEquals("Hanuman Aarti", text(player, R.id.tvST));
    }

    @Test
    public void settingsKeepThePlayingTrackAfterAnAutoAdvanceAndStartAnotherChosenOne() {
        MPA player = open(2).get();
        // Track 2 ends 20 s after it starts and track 3 follows; with open's one second plus these
        // 23 s, track 3 is about 4 s in, so its position is over 3000 ms.
        idle(AppHarness.DURATION + 3000);
        touchDialog(player).findViewById(R.id.btnset).performClick();
        Spinner tracks = ShadowDialog.getLatestDialog().findViewById(R.id.trs);
        idle(100);
        assertEquals(3, MPA.trackIndex);
        // The spinner must show the track that is playing after the auto-advance, and opening
        // settings must not restart it.
        assertEquals(3, tracks.getSelectedItemPosition());
        assertTrue(player(player, "songPlayer").getCurrentPosition() > 3000);
        tracks.setSelection(0);
        idle(100);
        assertEquals(0, MPA.trackIndex);
        // Picking another track starts it from the beginning, so its position is below 1000 ms
        // after the 100 ms idle.
        assertTrue(player(player, "songPlayer").getCurrentPosition() < 1000);
    }

    @Test
    public void touchDialogComesAfterTheInterstitialAndCancelRestartsSlideshowAndMusic() {
        MPA player = open(0).get();
        click(player, R.id.ivWallMP);
        // The wallpaper tap pauses the song at once, before the interstitial has run.
        assertFalse(player(player, "songPlayer").isPlaying());
        // The one-time flag is set only once the interstitial has run, which the 100 ms idle below
        // allows.
        assertFalse(MA.touchAdShown);
        idle(100);
        assertTrue(MA.touchAdShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 10 s with the dialog open is two 5 s slideshow steps, yet the wallpaper stays on wall01:
        // the slideshow is halted while the dialog shows.
        idle(10000);
        assertEquals(R.drawable.wall01, background(player, R.id.ivWallMP));
        dialog.findViewById(R.id.btncan).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(player(player, "songPlayer").isPlaying());
        // After Cancel the song plays again and the slideshow restarts its 5 s interval from the
        // tap, so wall02 appears after 5000 ms.
        idle(5000);
        assertEquals(R.drawable.wall02, background(player, R.id.ivWallMP));
    }

    @Test
    public void interstitialsShowOncePerRunBeforeTheTouchDialogAndBeforeTheLyrics() {
        MPA player = open(0).get();
        touchDialog(player).findViewById(R.id.btncan).performClick();
        // Waiting a full second clears the one-second tap guard before the second tap.
        idle(1000);
        click(player, R.id.ivWallMP);
        // The dialog shows with no idle because the touch interstitial has already run in this run
        // of the app.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btncan).performClick();

        click(player, R.id.llST);
        assertFalse(MA.lyricsAdShown);
        // The first title tap starts nothing until the lyrics interstitial has run.
        assertEquals(null, shadowOf(player).getNextStartedActivity());
        idle(100);
        assertTrue(MA.lyricsAdShown);
        assertEquals(ALA.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        click(player, R.id.llST);
        // The second title tap opens the lyrics screen immediately because lyricsAdShown is
        // already true.
        assertEquals(ALA.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondTapWithinOneSecondIsIgnored() {
        MPA player = open(0).get();
        click(player, R.id.ivWallMP);
        // The second tap comes within the same instant and must be ignored, so only one dialog is
        // ever shown.
        click(player, R.id.ivWallMP);
        idle(100);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btncan).performClick();
        // After Cancel and one second, the next tap is accepted and, with the interstitial already
        // shown, opens a second dialog at once.
        idle(1000);
        click(player, R.id.ivWallMP);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ringtoneIsSetAfterThePermissionsAndTheWriteSettingsGrant() throws Exception {
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // MODE_ERRORED denies the write-settings grant, so MPA has to send the user to the grant
        // page.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), "com.lanvara.sundarkand",
                AppOpsManager.MODE_ERRORED);
        MPA player = open(1).get();
        Dialog touch = touchDialog(player);
        // With no permissions granted yet, the ringtone tap asks for them with request code 2.
        touch.findViewById(R.id.btnsrt).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(player).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so this array reports every
        // permission as granted.
        int[] granted = new int[request.requestedPermissions.length];
        player.onRequestPermissionsResult(2, request.requestedPermissions, granted);
        // Once the permissions are granted, MPA is expected to open the write-settings page for a
        // result.
        ShadowActivity.IntentForResult writeSettings = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.intent.getAction());
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), "com.lanvara.sundarkand",
                AppOpsManager.MODE_ALLOWED);
        // The grant is switched on before the result is delivered, so MPA sees it allowed when it
        // checks.
        shadowOf(player).receiveResult(writeSettings.intent, Activity.RESULT_OK, null);
        // MPA does not carry out the action after the grant; it asks the user to tap again, which
        // the next click does.
        assertEquals("System settings changed, Please click again for use it!", ShadowToast.getTextOfLatestToast());

        touch.findViewById(R.id.btnsrt).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's title tells which action it confirms; set_as_ttl is the ringtone
        // title, and the alarm test checks set_as_ttl2.
        assertEquals(player.getString(R.string.set_as_ttl), ((TextView) confirm.findViewById(R.id.tvSetAs)).getText().toString());
        confirm.findViewById(R.id.btnyes).performClick();
        assertFalse(confirm.isShowing());
        // Track 1's sound is copied into the Ringtones folder under its English title.
        assertCopied(player, Environment.DIRECTORY_RINGTONES, "Bajrang Baan.mp3", R.raw.bajrang_baan);
        ContentValues values = inserted();
        assertEquals("Bajrang Baan.mp3", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The setting must point at the inserted MediaStore audio row on the primary external
        // volume.
        assertTrue(setting(Settings.System.RINGTONE).startsWith("content://media/external_primary/audio/media/"));
        // Reading back through the setting's URI must give the raw sound's bytes, so the row and
        // the copied file match.
        assertArrayEquals(player.getResources().openRawResource(R.raw.bajrang_baan).readAllBytes(),
                player.getContentResolver().openInputStream(Uri.parse(setting(Settings.System.RINGTONE))).readAllBytes());
        // The song is expected to be playing again once the action completes.
        assertTrue(player(player, "songPlayer").isPlaying());
    }

    @Test
    public void alarmToneIsSetAndTheAlarmScreenOpens() throws Exception {
        MPA player = open(2).get();
        Dialog confirm = confirm(player, R.id.btnal);
        assertEquals(player.getString(R.string.set_as_ttl2), ((TextView) confirm.findViewById(R.id.tvSetAs)).getText().toString());
        confirm.findViewById(R.id.btnyes).performClick();
        assertCopied(player, Environment.DIRECTORY_ALARMS, "Hanuman Ashtak.mp3", R.raw.hanuman_ashtak);
        assertTrue(inserted().getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        assertTrue(setting(Settings.System.ALARM_ALERT).startsWith("content://media/"));
        // The alarm screen is expected among the activities started through the application, with
        // the standard set-alarm action.
        assertEquals(AlarmClock.ACTION_SET_ALARM,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void contactRingtoneIsWrittenToThePickedContact() throws Exception {
        MPA player = open(3).get();
        Dialog confirm = confirm(player, R.id.btncr);
        confirm.findViewById(R.id.btnyes).performClick();
        // Confirming a contact ringtone first opens a contact picker with request code 4, and no
        // file is written until it replies.
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        ShadowContentResolver resolver = shadowOf(player.getContentResolver());
        // This cursor answers MPA's contact query: column index 0 for _ID, giving "7", and 1 for
        // any other column, giving the name; close does nothing so MPA can close it.
        resolver.setCursor(contact, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                return column.equals(ContactsContract.Contacts._ID) ? 0 : 1;
            }

            @Override
            public String getString(int column) {
                return column == 0 ? "7" : "Ram";
            }

            @Override
            public void close() {
            }
        });
        // The picked contact's URI comes back as the result data, which MPA reads to query and
        // then update that contact.
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertCopied(player, Environment.DIRECTORY_RINGTONES, "Hanuman Chalisa.mp3", R.raw.hanuman_chalisa);
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        // The contact's custom ringtone must be set to the URI of the inserted audio row.
        assertTrue(update.getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE)
                .startsWith("content://media/external_primary/audio/media/"));
        // The toast names the contact with the string the cursor returns for the name column.
        assertEquals("Ringtone assigned to: Ram", ShadowToast.getTextOfLatestToast());
        // A successful pick closes the confirm dialog.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void cancelledContactPickLeavesTheDialogOpen() {
        MPA player = open(3).get();
        Dialog confirm = confirm(player, R.id.btncr);
        confirm.findViewById(R.id.btnyes).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        // A cancelled pick must leave the confirm dialog open and insert nothing, since the copy
        // is only registered after a contact is chosen.
        shadowOf(player).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(confirm.isShowing());
        assertTrue(shadowOf(player.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void notificationSoundIsSet() throws Exception {
        MPA player = open(4).get();
        Dialog confirm = confirm(player, R.id.btnnt);
        confirm.findViewById(R.id.btnyes).performClick();
        // Track 4's sound is copied into the Notifications folder.
        assertCopied(player, Environment.DIRECTORY_NOTIFICATIONS, "Hanuman Aarti.mp3", R.raw.hanuman_aarti);
        assertTrue(inserted().getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertTrue(setting(Settings.System.NOTIFICATION_SOUND).startsWith("content://media/"));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void currentSlideshowImageScaledToTheScreenBecomesTheWallpaper() {
        MPA player = open(0).get();
        // Open's one second plus 4 s reaches the first 5 s slideshow step, so wall02 is the image
        // on screen.
        idle(4000);
        Dialog confirm = touchDialog(player);
        confirm.findViewById(R.id.btnswall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(player)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        View screen = player.getWindow().getDecorView();
        // The wallpaper bitmap matches the decor view's size, so the image is scaled to the
        // screen, not set at its own size.
        assertEquals(screen.getWidth(), wallpaper.getWidth());
        assertEquals(screen.getHeight(), wallpaper.getHeight());
        Bitmap shown = BitmapFactory.decodeResource(player.getResources(), R.drawable.wall02);
        // Comparing the top-left pixel with wall02 shows that the current slide, not the first
        // one, was used.
        assertEquals(shown.getPixel(0, 0), wallpaper.getPixel(0, 0));
        assertEquals("Wallpaper has been set successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalForGoodOffersTheAppSettingsPage() {
        MPA player = open(0).get();
        touchDialog(player).findViewById(R.id.btnsrt).performClick();
        // No rationale flag is set here, so Robolectric reports it as false and the refusal counts
        // as permanent, which brings up the settings-page dialog.
        refuseAll(player);
        Dialog naa = ShadowDialog.getLatestDialog();
        assertTrue(naa.isShowing());
        naa.findViewById(R.id.btnS).performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package so the system opens its details page.
        assertEquals("package:com.lanvara.sundarkand", settings.getDataString());
    }

    @Test
    public void setAsActionsAreRefusedWithoutPermissionsOrTheWriteSettingsGrant() {
        MPA player = open(0).get();
        Dialog touch = touchDialog(player);
        touch.findViewById(R.id.btnnt).performClick();
        // Without permissions no confirm dialog opens; the touch dialog stays the latest dialog.
        assertSame(touch, ShadowDialog.getLatestDialog());
        assertEquals(2, shadowOf(player).getLastRequestedPermission().requestCode);
        for (String permission : PERMISSIONS) {
            // With a rationale owed for every permission, the refusal is treated as one the user
            // may reconsider, so MPA only toasts instead of offering settings.
            shadowOf(player.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        refuseAll(player);
        assertEquals("Permission denied, Please accept all permission for use it!", ShadowToast.getTextOfLatestToast());
        assertSame(touch, ShadowDialog.getLatestDialog());

        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        // Permissions are granted but the write-settings grant is denied, which tests the second
        // gate on its own.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), "com.lanvara.sundarkand",
                AppOpsManager.MODE_ERRORED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        touch.findViewById(R.id.btnal).performClick();
        ShadowActivity.IntentForResult writeSettings = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.intent.getAction());
        // Coming back from the grant page with it still denied must only toast and leave the touch
        // dialog open.
        shadowOf(player).receiveResult(writeSettings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please enable system settings for use it!", ShadowToast.getTextOfLatestToast());
        assertSame(touch, ShadowDialog.getLatestDialog());
        assertTrue(touch.isShowing());
    }

    @Test
    public void titleTapOpensTheLyricsOfThePlayingTrackAndBackReturns() {
        MPA player = open(3).get();
        click(player, R.id.llST);
        idle(100);
        Intent lyrics = shadowOf(player).getNextStartedActivity();
        // ALA is built from the intent MPA started, as the system would do.
        ActivityController<ALA> controller = Robolectric.buildActivity(ALA.class, lyrics).setup();
        ALA screen = controller.get();
        // ALA's content holds a ScrollView whose only child is the lyrics TextView.
        TextView words = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        String text = words.getText().toString();
        // The lyrics shown are entry 3 of the array, the entry for the track that is playing.
        assertEquals(player.getResources().getStringArray(R.array.lyrics)[3], text);
        assertTrue(text.startsWith("दोहा\nश्रीगुरु चरन सरोज रज"));
        screen.onBackPressed();
        // Back must finish the lyrics screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void adsFillTheBannerSlotAndTheNativeAdShowsOnlyItsHeadline() {
        MPA player = open(0).get();
        ViewGroup banner = player.findViewById(R.id.ad_view_container);
        // The banner container holds one child: the loaded banner ad view.
        assertEquals(1, banner.getChildCount());
        Dialog confirm = touchDialog(player);
        confirm.findViewById(R.id.btnswall).performClick();
        // The wallpaper confirm dialog holds the native ad slot, filled after the 100 ms idle.
        idle(100);
        ViewGroup slot = ShadowDialog.getLatestDialog().findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, slot.getVisibility());
        View ad = slot.getChildAt(0);
        assertEquals("Test ad", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_body).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_call_to_action).getVisibility());
        // The app icon is GONE while the other unused parts are only INVISIBLE, so the icon alone
        // frees its space in the layout.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_stars).getVisibility());
    }
}
