/*
 * Tests what a scan leads to on the home screen. It covers the camera permission asked for on
 * opening, the beep and the "Not Valid" answer for an unknown code, and the update button chosen
 * for each LCL status. It also covers the refusals and the POD camera for the FCL states. Codes
 * are scanned one after another on one home activity, and Scan is tapped before each new code.
 */
package com.xp.xpscanpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;

import com.xp.xpscanpod.Activities.HomeActivity;
import com.xp.xpscanpod.Activities.LoginActivity;
import com.xp.xpscanpod.Activities.ScannerActivity;
import com.xp.xpscanpod.Helper.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ScanTest extends StandInApiTest {

    /**
     * Robolectric records a permission request as a started intent with this action.
     */
    private static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Returns the id of the first visible update button, or 0 when all three are hidden.
     */
    private static int visibleUpdateButton(HomeActivity activity) {
        for (int id : new int[]{R.id.btnUpdateDelivery, R.id.btnUpdateDelivery45, R.id.btnUpdateDelivery67}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void scanOpensTheScanningScreenWhichAsksForTheCamera() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.saveUser(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnScan).performClick();
        // The login screen finishes once it has started the home screen.
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        String[] camera = {Manifest.permission.CAMERA};
        HomeActivity denied = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // 101 is the request code the home screen uses. The callback is driven directly here.
        denied.onRequestPermissionsResult(101, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Camera Permission Denied", ShadowToast.getTextOfLatestToast());
        // Denial is followed by a fresh permission request, and nothing is started after it, so
        // the scanner never opens.
        assertEquals(PERMISSION_REQUEST, shadowOf(denied).getNextStartedActivity().getAction());
        assertNull(shadowOf(denied).getNextStartedActivity());

        HomeActivity granted = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The grant is recorded before the callback so any permission check inside it sees the
        // camera as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        granted.onRequestPermissionsResult(101, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Camera Permission Granted", ShadowToast.getTextOfLatestToast());
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decodedCodeBeepsAndAnUnknownOneIsNotValid() throws Exception {
        List<MediaPlayer> beeps = new ArrayList<>();
        // Every media source reports a 150 ms length, which lets Robolectric's MediaPlayer prepare
        // and play. Each player created is collected so the beep can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(player));
        openHome();
        scan("XPX9999");
        assertTrue(beeps.get(0).isPlaying());
        waitForToast("Not Valid");
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lclStatusPicksTheNextStep() throws Exception {
        HomeActivity activity = openHome();
        scan("XPL1001");
        waitUntil(() -> visibleUpdateButton(activity) == R.id.btnUpdateDelivery);
        // Each code is paired with the suffix of the update button its status should reveal.
        String[][] buttons = {{"XPL1004", "45"}, {"XPL1006", "45"}, {"XPL1007", "67"}, {"XPL1008", "67"}};
        for (String[] codeAndButton : buttons) {
            activity.findViewById(R.id.btnScan).performClick();
            scan(codeAndButton[0]);
            int expected = codeAndButton[1].equals("45") ? R.id.btnUpdateDelivery45 : R.id.btnUpdateDelivery67;
            waitUntil(() -> visibleUpdateButton(activity) == expected);
        }
        activity.findViewById(R.id.btnScan).performClick();
        scan("XPL1003");
        // An uploaded LCL consignment leaves every update button hidden.
        waitForToast("POD Already Uploaded");
        assertEquals(0, visibleUpdateButton(activity));

        activity.findViewById(R.id.btnScan).performClick();
        scan("XPL1009");
        waitForToast("Error, the order is still in progress");

        activity.findViewById(R.id.btnScan).performClick();
        scan("XPL1002");
        // Status "2" goes straight to the POD camera.
        assertCameraOpens();
    }

    @Test
    public void fclStateAsksForThePodOrRefuses() throws Exception {
        HomeActivity activity = openHome();
        scan("XPF2001");
        assertCameraOpens();

        activity.findViewById(R.id.btnScan).performClick();
        scan("XPF2002");
        waitForToast("Delivery is not updated");

        activity.findViewById(R.id.btnScan).performClick();
        scan("XPF2003");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog uploaded = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("POD Already Uploaded !!", shadowOf(uploaded).getTitle());
        // Confirming the "already uploaded" alert still opens the camera for a new POD.
        uploaded.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertCameraOpens();
    }
}
