/*
 * Drives the app's start under Robolectric with native graphics. It resolves the launcher intent,
 * builds and shows that activity, and advances the main looper's clock so delayed work runs. It
 * then takes the activity the splash started next. Each screen is drawn into a bitmap and written
 * as a PNG.
 */
package com.xp.xpscanpod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The phone's part of starting the app, under Robolectric: the launcher opens the app, the splash
 * hands over, and each screen is printed and saved as a screenshot in target/screens/. Run by the
 * README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher intent comes from the package manager, so the first screen is whichever
        // activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Activity splash = open(launch);
        // Idling by 1600 ms runs every main-looper post due within that span before the splash is
        // drawn.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        screenshot(splash, "splash");

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // getNextStartedActivity takes the intent the splash started. Robolectric records that
        // intent without creating the activity, so open builds it here.
        Activity login = open(shadowOf(splash).getNextStartedActivity());
        screenshot(login, "login");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The activity class is loaded by name from the intent's component. The unchecked cast
        // holds as long as that component is an activity.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Screen shown: " + screen.getSimpleName());
        // setup runs create, start, resume and makes the window visible, so the decor view is laid
        // out before it is drawn.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view. A zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The folder is created relative to the working directory. The result of mkdirs is not
        // checked, so an existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
