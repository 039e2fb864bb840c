/*
 * Checks how HelperMethods converts between the server's date-time text and the dd-MM-yyyy and
 * hh:mm a forms shown on screen. It also covers null input and the text "null".
 */
package com.xp.xpscanpod;

import static org.junit.Assert.assertEquals;

import com.xp.xpscanpod.Helper.HelperMethods;

import org.junit.Test;

public class HelperMethodsTest {

    private final HelperMethods helper = new HelperMethods();

    @Test
    public void serverDateTimeSplitsIntoDateAndTime() {
        assertEquals("10-12-2026", helper.getDateOnly("2026-12-10T09:30:00"));
        assertEquals("09:30 AM", helper.getTimeOnly("2026-12-10T09:30:00"));
        // A seven-digit fraction of seconds is accepted and dropped.
        assertEquals("11-12-2026", helper.getDateOnly("2026-12-11T16:20:00.1234567"));
        assertEquals("04:20 PM", helper.getTimeOnly("2026-12-11T16:20:00.1234567"));
        assertEquals("", helper.getDateOnly(null));
        assertEquals("", helper.getTimeOnly(null));
    }

    @Test
    public void checkNullTreatsTheTextNullAsMissing() {
        assertEquals("", helper.checkNull(null));
        assertEquals("", helper.checkNull("null"));
        assertEquals("2026-12-11T10:15:00", helper.checkNull("2026-12-11T10:15:00"));
    }

    @Test
    public void pickedDateAndTimeBecomeTheServerForm() {
        assertEquals("2026-12-10T21:45:00", helper.getServerDateAndTime("10-12-2026 09:45 PM"));
        // Input that is not in the "dd-MM-yyyy hh:mm a" form gives an empty string, not an
        // exception.
        assertEquals("", helper.getServerDateAndTime("2026-12-10 21:45"));
    }
}
