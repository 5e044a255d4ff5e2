/*
 * Runs the launch path the way the platform would and records the result. The launcher intent
 * starts SplashActivity, and the main looper clock is advanced so its delayed hand-off fires. The
 * MainActivity intent that the splash starts is then opened and checked for RecordFragment.
 * Finally the screen's texts, the texts of any showing dialog, and a PNG of the window are written
 * out.
 */
package com.ralmedor.pieceandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralmedor.pieceandroid.page.MainActivity;
import com.ralmedor.pieceandroid.page.SplashActivity;
import com.ralmedor.pieceandroid.page.record.RecordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start, as Android runs it: MyApplication, SplashActivity from the launcher intent, its one-second
 * wait, then MainActivity with the record tab. Prints what the screen shows and writes target/start.png
 * (start.sh runs this test as the program's start).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {
    @Test
    public void launcherReachesMainWithRecordTab() throws Exception {
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advancing the looper clock by one second runs the splash's delayed post without any real
        // waiting.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        // settle lets the fragment transaction and the startup replies finish before the container
        // is checked.
        settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof RecordFragment);

        View window = main.getWindow().getDecorView();
        System.out.println("SCREEN " + texts(window));
        // A dialog may be showing over the main page on a first start, so its texts are printed
        // apart from the window's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) System.out.println("DIALOG " + texts(dialog.getWindow().getDecorView()));
        // Native graphics mode gives the decor view real pixels, so the bitmap matches the
        // laid-out window.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The path is relative to the working directory, and the write fails if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG target/start.png " + window.getWidth() + "x" + window.getHeight());
    }
}
