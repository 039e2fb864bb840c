package com.xp.xpscanpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import com.xp.xpscanpod.Activities.HomeActivity;
import com.xp.xpscanpod.Activities.ScannerActivity;
import com.xp.xpscanpod.Helper.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.LogisticsApiStandIn;

/**
 * Runs the app against a fresh stand-in API per test, seeded from stubs/api/seed.txt, the way the
 * README's setting points it there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StandInApiTest {

    private static final String API_URL = "xpscanpod.api.url";
    protected static final String PHONE = "9876543210";
    protected LogisticsApiStandIn api;
    protected Path uploads;
    protected ActivityController<HomeActivity> home;

    @Before
    public void startStandInApi() throws IOException {
        // RetrofitClient keeps its client between tests, so every test uses the first port.
        if (System.getProperty(API_URL) == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty(API_URL, "http://127.0.0.1:" + socket.getLocalPort() + "/api/");
            }
        }
        uploads = Files.createTempDirectory("pod-uploads");
        api = new LogisticsApiStandIn(Paths.get("stubs/api/seed.txt"), uploads);
        api.start(URI.create(System.getProperty(API_URL)).getPort());
    }

    @After
    public void stopStandInApi() throws ReflectiveOperationException {
        api.stop();
        // FileProvider caches its roots for the process, and each test gets new app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        System.clearProperty(ProcessCameraProvider.FRAMES_PROPERTY);
    }

    /** Runs the main looper, where Retrofit's answers arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A logged-in driver with the camera allowed opens the scanning screen, which opens the scanner. */
    protected HomeActivity openHome() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.saveUser(true);
        preferences.saveMobileNo(PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        return home.get();
    }

    /** Shows the code to the scanner that HomeActivity opened, until it closes on it; HomeActivity comes back. */
    protected void scan(String code) throws IOException {
        showToCamera(code);
        Intent scanner = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
        home.pause().stop();
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class, scanner).setup();
        waitUntil(() -> controller.get().isFinishing());
        controller.pause().stop().destroy();
        home.restart().start().resume();
    }

    /** Waits until HomeActivity launches the camera app. */
    protected void assertCameraOpens() {
        waitUntil(() -> {
            Intent next = shadowOf(home.get()).peekNextStartedActivity();
            return next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction());
        });
        shadowOf(home.get()).getNextStartedActivity();
    }

    /** Puts a CODE_128 barcode of the text in front of the stand-in camera. */
    protected static void showToCamera(String text) throws IOException {
        BitMatrix matrix = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth() + 80, matrix.getHeight() + 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                if (matrix.get(x, y)) {
                    bitmap.setPixel(x + 40, y + 40, 0xFF000000);
                }
            }
        }
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(ProcessCameraProvider.FRAMES_PROPERTY, frame.getPath());
    }
}
