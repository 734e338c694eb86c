/*
 * Walks the app screen by screen from its launcher activity, following each activity that the
 * current one starts until one starts none. For every activity it builds and sets it up, drains
 * the main looper, and runs through AppHost each sync request and started service that appeared
 * since the last step. It then draws the decor view, and any dialog still showing, into PNG files.
 * The shared counter `shown` numbers those files in the order they were drawn, across activities
 * and dialogs alike.
 */
package cl.garvebex.vendormobile.tm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here, its host being Robolectric: launches the manifest's MAIN/LAUNCHER activity,
 * lets the main looper run, carries out the syncs, services and activities the app asks for, and
 * writes a PNG of each window shown to target/screens/. Run by the README's start command only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private final File screens = new File("target/screens");
    /**
     * Count of PNGs written so far. It is pre-incremented in png(), so the first file gets 01.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        AppHost.startProviders();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        int syncs = 0;
        // The loop ends on the first activity that starts no other activity. A chain of screens
        // that keep starting one another would never end it.
        for (Intent next = launcher; next != null; ) {
            // The component class is loaded by name from the intent, so every activity in the
            // chain must be a class on the test classpath that subclasses Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            AppHost.idle();
            // `syncs` lives outside the loop, so each request the shadow resolver has counted is
            // run exactly once. For example, if the first screen leaves 2 requests, two syncs run
            // and `syncs` becomes 2. If the next screen raises the count to 3, only one more sync
            // runs.
            for (; syncs < ShadowContentResolver.getStatus(AppHost.ACCOUNT, AppHost.AUTHORITY, true).syncRequests; syncs++) {
                AppHost.sync();
            }
            AppHost.runStartedServices();
            png(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // Only the most recent dialog is checked, so an earlier dialog still showing under it
            // is not drawn.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                png(activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private void png(String name, View view) throws Exception {
        // This relies on setup() having laid out the view. A zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, the third image, for an activity named ActivityLogin, becomes
        // 03-ActivityLogin.png. A dialog's image adds a -dialog suffix to the activity's name.
        File file = new File(screens, String.format("%02d-%s.png", ++shown, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppStart: " + file);
    }
}
