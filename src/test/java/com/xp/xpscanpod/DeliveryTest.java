/*
 * Tests the delivery-update dialogs opened from the home screen after a scan. openUpdate scans a
 * code and opens a dialog through the button that code's status reveals. pickDate and pickTime
 * then drive the platform pickers, and the Update button sends the result. Each successful update
 * is checked in two places: the camera opens, and the record held by api has the new date-time in
 * server form and status "2". Tests share the home activity across scans within one test, so
 * openUpdate has to be called in sequence.
 */
package com.xp.xpscanpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xp.xpscanpod.Activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

public class DeliveryTest extends StandInApiTest {

    /** Scans the code, waits for its update button and opens that button's dialog. */
    private Dialog openUpdate(String code, int button) throws Exception {
        // The first call in a test opens the home screen, which scans at once. Later calls tap
        // Scan on the same home screen to get a fresh scanner.
        if (home == null) {
            openHome();
        } else {
            home.get().findViewById(R.id.btnScan).performClick();
        }
        HomeActivity activity = home.get();
        // Clearing earlier toasts means the wait below can only be satisfied by a toast from this
        // scan.
        ShadowToast.reset();
        scan(code);
        waitForToast("Update Delivery"); // this code's status has set the buttons
        activity.findViewById(button).performClick();
        // The latest dialog is the one the tapped button just opened. Tests read its fields by id.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Month is taken as 1 to 12 and passed 0-based, as the platform picker expects, so 12 becomes
     * 11. Idling the main looper lets the date listener write the field before the caller reads
     * it.
     */
    private static DatePickerDialog pickDate(Dialog dialog, int year, int month, int day) {
        dialog.findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Hour is on the 24-hour clock: 9 and 31 show as "09:31 AM", while 16 and 20 show as "04:20
     * PM".
     */
    private static void pickTime(Dialog dialog, int hour, int minute) {
        dialog.findViewById(R.id.etTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The picker's bounds are epoch milliseconds. Converting them in the system zone makes them
     * comparable to a LocalDate.
     */
    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private void assertDelivered(String code, String field, String dateTime) {
        Map<String, String> record = api.consignment(code);
        // The field holds the server form "yyyy-MM-ddTHH:mm:ss". It is built from the picked
        // dialog text, for example "10-12-2026" with "09:31 AM".
        assertEquals(dateTime, record.get(field));
        assertEquals("2", record.get("int_xpcn_status"));
    }

    @Test
    public void lclArrivalAfterOriginDepartureOpensTheCamera() throws Exception {
        Dialog dialog = openUpdate("XPL1001", R.id.btnUpdateDelivery);
        assertEquals("XPL1001", text(dialog, R.id.tvXpcnNo));
        // The minimum date the picker allows is the day of XPL1001's origin departure, and the
        // maximum is today.
        DatePickerDialog picker = pickDate(dialog, 2026, 12, 10);
        assertEquals(LocalDate.of(2026, 12, 10), day(picker.getDatePicker().getMinDate()));
        assertEquals(LocalDate.now(), day(picker.getDatePicker().getMaxDate()));
        assertEquals("10-12-2026", text(dialog, R.id.etDate));
        // In deliveryRefusals, 09:30 on the departure day is refused, so 09:31 is the first minute
        // accepted.
        pickTime(dialog, 9, 31);
        assertEquals("09:31 AM", text(dialog, R.id.etTime));
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertCameraOpens();
        assertDelivered("XPL1001", "dt_destination_arrival", "2026-12-10T09:31:00");
    }

    @Test
    public void lclArrivalOnALaterDayOrWithNoDepartureTakesAnyTime() throws Exception {
        Dialog dialog = openUpdate("XPL1001", R.id.btnUpdateDelivery);
        // On the day after the departure, an 08:00 arrival is accepted even though it is earlier
        // in the day than the departure time.
        pickDate(dialog, 2026, 12, 11);
        pickTime(dialog, 8, 0);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertCameraOpens();
        assertDelivered("XPL1001", "dt_destination_arrival", "2026-12-11T08:00:00");

        dialog = openUpdate("XPL1011", R.id.btnUpdateDelivery);
        DatePickerDialog picker = pickDate(dialog, 2026, 12, 12);
        // XPL1011 has no departure, so only the maximum date bound is checked, and an early time
        // such as 06:45 is accepted.
        assertEquals(LocalDate.now(), day(picker.getDatePicker().getMaxDate()));
        pickTime(dialog, 6, 45);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertCameraOpens();
        assertDelivered("XPL1011", "dt_destination_arrival", "2026-12-12T06:45:00");
    }

    /** Records an unloading in December 2026 through the code's dialog; the camera follows. */
    private void assertUnloadingRecorded(String code, int button, int day, int hour, int minute) throws Exception {
        Dialog dialog = openUpdate(code, button);
        pickDate(dialog, 2026, 12, day);
        pickTime(dialog, hour, minute);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertCameraOpens();
        assertTrue(ShadowToast.showedToast("Delivery Updated Successfully"));
        // For day 11 at 10:16, the expected value is "2026-12-11T10:16:00".
        assertDelivered(code, "dt_unloading_date", String.format("2026-12-%02dT%02d:%02d:00", day, hour, minute));
    }

    @Test
    public void unloadingAfterVia1ArrivalOnItsDayOpensTheCamera() throws Exception {
        // XPL1004 is updated through the button for status 4 and 5, on the day of its via1 arrival
        // and after that arrival's time.
        assertUnloadingRecorded("XPL1004", R.id.btnUpdateDelivery45, 11, 10, 16);
    }

    @Test
    public void unloadingADayAfterDispatchTakesAnyTime() throws Exception {
        // XPL1008 is updated through the button for status 6 and 7. The unloading falls a day
        // after dispatch, so an early hour is accepted.
        assertUnloadingRecorded("XPL1008", R.id.btnUpdateDelivery67, 14, 7, 0);
    }

    @Test
    public void deliveryRefusals() throws Exception {
        Dialog dialog = openUpdate("XPL1001", R.id.btnUpdateDelivery);
        // The dialog checks in order: a date is set, a time is set, and then the time is later
        // than the earliest allowed. Each step gives its own toast.
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please select a date first", ShadowToast.getTextOfLatestToast());
        pickDate(dialog, 2026, 12, 10);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please select time first", ShadowToast.getTextOfLatestToast());
        pickTime(dialog, 9, 30);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Please select time after 09:30 AM", ShadowToast.getTextOfLatestToast());
        // A refused time is cleared from the field, and nothing is sent, so the status stays "1".
        assertEquals("", text(dialog, R.id.etTime));
        assertEquals("1", api.consignment("XPL1001").get("int_xpcn_status"));

        dialog = openUpdate("XPL1010", R.id.btnUpdateDelivery67);
        assertEquals("Can't update right now", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.get().findViewById(R.id.btnUpdateDelivery67).getVisibility());
        assertFalse(dialog.isShowing());

        dialog = openUpdate("XPL1007", R.id.btnUpdateDelivery67);
        pickDate(dialog, 2026, 12, 11);
        pickTime(dialog, 16, 20);
        dialog.findViewById(R.id.btnUpdate).performClick();
        // The time equal to the bound is refused, just as 09:30 is for XPL1001. The bound has to
        // be strictly passed.
        assertEquals("Please select time after 04:20 PM", ShadowToast.getTextOfLatestToast());

        dialog = openUpdate("XPL1005", R.id.btnUpdateDelivery45);
        assertEquals("PLease first update via2 arrival date", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.get().findViewById(R.id.btnUpdateDelivery45).getVisibility());
        assertFalse(dialog.isShowing());
        // XPL1005 is refused before any dialog opens, so its status stays "4".
        assertEquals("4", api.consignment("XPL1005").get("int_xpcn_status"));
    }
}
