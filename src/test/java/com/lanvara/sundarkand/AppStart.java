package com.lanvara.sundarkand;

import static com.lanvara.sundarkand.AppHarness.idle;
import static com.lanvara.sundarkand.AppHarness.tap;
import static com.lanvara.sundarkand.AppHarness.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, the Android host here: `mvn -q test -Dtest=AppStart -Dtrack=N`.
 * It does the host's part only: it gives the media info, launches MA, taps track N (default 0),
 * opens the player MPA from the intent MA sends, lets it run, then prints what the player shows
 * and saves each screen as target/ma.png and target/mpa.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // stands for the device's audio decoder: every sound lasts 4:05
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(245000, 0));
        // A value that is not an integer throws NumberFormatException before MA starts.
        int track = Integer.parseInt(System.getProperty("track", "0"));
        MA ma = Robolectric.buildActivity(MA.class).setup().get();
        save(ma, "ma");
        Activity mpa = tap(ma, track).get();
        idle(3000);
        System.out.println("Player: " + text(mpa, R.id.tvST) + "  " + text(mpa, R.id.tvCT) + " / "
                + text(mpa, R.id.tvTT));
        save(mpa, "mpa");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The sizes come from layout during setup(); a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the host draws no frames: one at this time starts the views' animations, one 10 s on
        // shows them ended, as a user sees the screen
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        for (long time : new long[]{SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 10000}) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", time);
            root.draw(new Canvas(bitmap));
        }
        // The path is relative to the working directory; target/ must exist, or FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
