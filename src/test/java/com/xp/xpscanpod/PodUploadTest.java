/*
 * Tests POD photos and their upload after scanning a consignment that is due for one. takePhoto
 * writes the file the app's camera intent points to and returns RESULT_OK. The app's dialogs then
 * offer a second photo, with two as the limit, and Yes, No or Upload. The tests check the JPEG
 * files stored for the consignment and its new status, a refused second scan, and failures: a
 * photo that cannot be read, and a pictures folder that cannot be used.
 */
package com.xp.xpscanpod;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.xp.xpscanpod.Activities.HomeActivity;
import com.xp.xpscanpod.Activities.ScannerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class PodUploadTest extends StandInApiTest {

    /**
     * Plays the phone's camera app: writes an 800x600 JPEG to EXTRA_OUTPUT and returns RESULT_OK.
     * Colour 0 returns RESULT_OK having written nothing.
     */
    private Uri takePhoto(int colour) throws IOException {
        HomeActivity activity = home.get();
        // The camera intent is read only after the helper confirms it was started.
        assertCameraOpens();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The app chooses where the photo goes. The result intent below is empty, so the app must
        // read the photo back from this Uri.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // Colour 0 skips the write, so the file the app expects is left with nothing readable in
        // it.
        if (colour != 0) {
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return output;
    }

    private static AlertDialog dialogAsking(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Photographs the consignment that opened the camera, count photos, and taps Upload. */
    private void photographAndUpload(int count) throws IOException {
        takePhoto(0xFF336699);
        for (int i = 1; i < count; i++) {
            dialogAsking("Do you want to attach one more image ?").getButton(BUTTON_POSITIVE).performClick();
            takePhoto(0xFF996633);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEUTRAL).performClick();
        waitForToast("POD Uploaded Successfully");
    }

    /** The stand-in got count real JPEGs, downsampled 4x from 800x600, filed under the consignment. */
    private void assertStoredPhotos(String code, int count) throws IOException {
        // pod_files joins the stored paths with the platform path separator.
        String[] paths = api.consignment(code).get("pod_files").split(File.pathSeparator);
        assertEquals(count, paths.length);
        for (String path : paths) {
            assertEquals(uploads.resolve(code), Paths.get(path).getParent());
            byte[] jpeg = Files.readAllBytes(Paths.get(path));
            // Every JPEG starts with the bytes FF D8.
            assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
            Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // An 800x600 photo scaled down four times gives 200x150.
            assertEquals("200x150", photo.getWidth() + "x" + photo.getHeight());
        }
    }

    /** The scanner opened again, and XPL1002 is still delivered with no POD sent. */
    private void assertScannerAgainAndNoPod(HomeActivity activity) {
        assertEquals(ScannerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> record = api.consignment("XPL1002");
        assertEquals("2", record.get("int_xpcn_status"));
        assertNull(record.get("pod_files"));
    }

    @Test
    public void aSecondPhotoIsTheLastOfferedAndNoScansAgain() throws Exception {
        HomeActivity activity = openHome();
        scan("XPL1002");
        Uri first = takePhoto(0xFFCC0000);
        assertEquals("com.xp.xpscanpod.fileprovider", first.getAuthority());
        // The photo is saved under the app's external pictures folder, at full width, before it is
        // scaled down for upload.
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), first.getLastPathSegment());
        assertEquals(800, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        AlertDialog one = dialogAsking("Do you want to attach one more image ?");
        assertEquals(View.VISIBLE, one.getButton(BUTTON_POSITIVE).getVisibility());
        one.getButton(BUTTON_POSITIVE).performClick();
        takePhoto(0xFF0000CC);
        AlertDialog two = dialogAsking("Do you want to upload these two attachments ?");
        // After two photos the Yes button is hidden, so a third cannot be added.
        assertEquals(View.GONE, two.getButton(BUTTON_POSITIVE).getVisibility());

        // No drops both photos and opens the scanner again without uploading anything.
        two.getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertScannerAgainAndNoPod(activity);
    }

    @Test
    public void lclPodUploadsBothPhotosAndIsThenAlreadyUploaded() throws Exception {
        openHome();
        scan("XPL1002");
        photographAndUpload(2);
        assertStoredPhotos("XPL1002", 2);
        // For LCL, a POD upload moves the status from "2" to "3".
        assertEquals("3", api.consignment("XPL1002").get("int_xpcn_status"));

        scan("XPL1002"); // the upload opened the scanner again
        waitForToast("POD Already Uploaded");
    }

    @Test
    public void aPhotoThatCannotBeReadStopsTheUpload() throws Exception {
        HomeActivity activity = openHome();
        scan("XPL1002");
        takePhoto(0xFF336699);
        dialogAsking("Do you want to attach one more image ?").getButton(BUTTON_POSITIVE).performClick();
        // The second photo's file is empty, so reading it fails and the whole upload is abandoned,
        // including the first photo.
        takePhoto(0);
        dialogAsking("Do you want to upload these two attachments ?").getButton(BUTTON_NEUTRAL).performClick();
        waitForToast("Something went wrong");
        assertScannerAgainAndNoPod(activity);
    }

    @Test
    public void withoutStorageForPhotosNoCameraOpens() throws Exception {
        HomeActivity activity = openHome();
        File pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Replacing the pictures folder with a plain file means the photo file cannot be created
        // there. The toast still appears, but no camera activity starts.
        assertTrue(pictures.delete() && pictures.createNewFile());
        scan("XPL1002");
        waitForToast("Camera is opened !!");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fclPodUploadsAndIsThenAlreadyUploaded() throws Exception {
        openHome();
        scan("XPF2001");
        photographAndUpload(1);
        assertStoredPhotos("XPF2001", 1);
        // For FCL, the record's state goes to "0" after the upload.
        assertEquals("0", api.consignment("XPF2001").get("state"));

        scan("XPF2001");
        waitUntil(() -> "POD Already Uploaded !!".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }
}
