/*
 * Groups shared constants and toast helpers with instance methods that pick and convert dates and
 * times. Display values use dd-MM-yyyy and hh:mm a, while server values use yyyy-MM-dd'T'HH:mm:ss;
 * getDateOnly and getTimeOnly go from server to display, getServerDate and getServerDateAndTime go
 * back, and timePick can fill a second field through getToTime. The pickers share one Calendar
 * captured when the HelperMethods instance is built, so "now" for defaults and limits is that
 * moment, not the moment of the call.
 */
package com.xp.xpscanpod.Helper;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.xp.xpscanpod.Retrofit.RetrofitClient;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

public class HelperMethods {
    public static final String PHONE_NUMBER = "phone_number";
    /**
     * Not final, unlike PHONE_NUMBER; AppPreferences uses it as the key for the logged-in flag.
     */
    public static String IsSaved = "is_saved";
    public static final int CAMERA_REQUEST = 101;
    public static final String TAG = "myCustomTag";
    /**
     * Only read, never advanced, by datePick and timePick for initial values and date limits.
     */
    private final Calendar calendar = Calendar.getInstance();
    public static String getType() {
        return "2069";
    }
    // The QA endpoints use a different user id than production
    public static String getUserId() {
        // An exact string comparison against RetrofitClient.url, so any other value yields the
        // production id.
        if (RetrofitClient.url.equals("https://qacore.logistics.example/api/") || RetrofitClient.url.equals("https://qaapi.logistics.example/api/")) {
            return "N4XXWnJeerI-3D-";
        }else
            return "VuCrhNvv3zM-3D-";
    }
    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
    public static void showTextShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    public String getNameFromContentUri(Context context, Uri contentUri) {
        // Reads DISPLAY_NAME from the first row of the resolver's result; the cursor is closed
        // before returning.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);

        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();

        String name = cursor.getString(nameIndex);
        cursor.close();
        return name;
    }
    public void datePick(Context context, EditText et, String type) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months run 0 to 11, hence the + 1; e.g. month 0, day 5
                        // becomes "05-01-" followed by the year.
                        LocalDate localDate = LocalDate.of(year, month + 1, day);

                        et.setText(localDate.format(dateTimeFormatter));
                    }
                }, year, month, day);

        // "min" allows only dates from now on, "max" only up to now, "not define" sets no limits,
        // and any other value is parsed as the earliest date while now becomes the latest.
        if (type.equals("min")) {
            long minDateMillis = calendar.getTimeInMillis();
            datePickerDialog.getDatePicker().setMinDate(minDateMillis);
        } else if (type.equals("max")) {
            long maxDateMillis = calendar.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDateMillis);
        } else if (!type.equals("not define")) {
            // type holds a minimum date as dd-MM-yyyy
            String[] dateParts = type.split("-");
            int minDay = Integer.parseInt(dateParts[0]);
            int minMonth = Integer.parseInt(dateParts[1]) - 1;
            int minYear = Integer.parseInt(dateParts[2]);

            // Starts from the current instant, so the minimum keeps the current time of day on the
            // given date.
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.set(Calendar.YEAR, minYear);
            minCalendar.set(Calendar.MONTH, minMonth);
            minCalendar.set(Calendar.DAY_OF_MONTH, minDay);

            long minDateMillis = minCalendar.getTimeInMillis();
            datePickerDialog.getDatePicker().setMinDate(minDateMillis);

            long maxDateMillis = calendar.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDateMillis);
        }

        datePickerDialog.show();
    }
    public String checkNull(String value) {
        if (value == null || value.equals("null")) {
            return "";
        } else
            return value;
    }
    public String getDateOnly(String value) {
        if (value != null) {
            // Keeps the first 19 characters, the length of yyyy-MM-ddTHH:mm:ss, so trailing
            // fractional seconds or a zone offset are dropped before parsing; a shorter or
            // differently shaped value throws DateTimeParseException.
            if (value.length() > 19) {
                value = value.substring(0, 19);
            }

            DateTimeFormatter parser = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH);

            LocalDateTime localDateTime = LocalDateTime.parse(value, parser);

            return localDateTime.format(formatter);
        }
        return "";
    }
    public void timePick(Context context, EditText et,
                         boolean isSetToTime, EditText passNullIfNoEtToTime) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int sHour, int sMinute) {
                // Only hour and minute come from the picker; seconds and nanos are zeroed and
                // today's date fills the rest.
                LocalDateTime localDateTime = LocalDateTime.now()
                        .withHour(sHour)
                        .withMinute(sMinute)
                        .withSecond(0)
                        .withNano(0);

                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
                String time = localDateTime.format(formatter);

                et.setText(time);

                // passNullIfNoEtToTime is touched only here, so it may be null when isSetToTime is
                // false.
                if (isSetToTime) {
                    String toTime = getToTime(et.getText().toString());
                    passNullIfNoEtToTime.setText(toTime);
                }

            }
        }, hour, minute, false);
        timePickerDialog.show();
    }
    /**
     * Same 19-character trimming and parse as getDateOnly, but returns the 12-hour time with AM or
     * PM.
     */
    public String getTimeOnly(String value) {
        if (value != null) {
            if (value.length() > 19) {
                value = value.substring(0, 19);
            }
            DateTimeFormatter parser = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

            LocalDateTime localDateTime = LocalDateTime.parse(value, parser);

            return localDateTime.format(formatter);
        }
        return "";
    }
    // Returns the "hh:mm a" time four hours later, capped at 11:59 PM
    public String getToTime(String time) {
        if (time != null) {
            String[] timeParts = time.split(":");
            int hour = Integer.parseInt(timeParts[0]);
            // The minutes part still carries the marker, e.g. "09:30 AM" splits into "09" and "30
            // AM"; this strips " AM" to leave "30".
            timeParts[1] = timeParts[1].replaceAll("\\s+(AM|PM)", "");
            // PM times stay in the afternoon or cap: "02:00 PM" becomes "06:00 PM", "09:00 PM"
            // reaches 13 and becomes "11:59 PM", and 12 PM yields "04:xx PM".
            if (time.contains("PM")) {
                if (hour == 12) {
                    hour = 4;
                    return String.format("%02d", hour) + ":" + timeParts[1]+" PM";
                } else
                    hour = hour + 4;
                if (hour < 12)
                    return String.format("%02d", hour) + ":" + timeParts[1]+" PM";
                else
                    return "11:59 PM";
            }
            // AM times: "12:15 AM" becomes "04:15 AM", "09:30 AM" reaches 13 and becomes "01:30
            // PM", and "08:00 AM" reaches 12, giving "12:00 PM".
            if (hour == 12) {
                hour = 4;
                return String.format("%02d", hour) + ":" + timeParts[1]+" AM";
            } else
                hour = hour + 4;
            if (hour < 12)
                return String.format("%02d", hour) + ":" + timeParts[1]+" AM";
            else {
                hour = hour - 12;
                if (hour == 0)
                    return "12" + ":" + timeParts[1]+" PM";
                else
                    return String.format("%02d", hour) + ":" + timeParts[1]+" PM";
            }
        }
        else {
            return "";
        }
    }
    public String getServerDate(String dateValue) {
        LocalDate localDate = LocalDate.parse(dateValue, DateTimeFormatter.ofPattern("dd-MM-yyyy", Locale.ENGLISH));

        // The chosen date gets the current local time of day, since the date picker supplies none.
        LocalDateTime localDateTime = localDate.atTime(LocalTime.now());

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);

        return localDateTime.format(formatter);
    }
    public String getServerDateAndTime(String dateValueTime) {
        String date = "";

        try {
            // Expects the date and the 12-hour time joined by one space, e.g. "dd-MM-yyyy 09:30
            // AM"; any parse failure is printed and the empty string returned.
            LocalDateTime localDateTime = LocalDateTime.parse(dateValueTime, DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a", Locale.US));

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

            date = localDateTime.format(formatter);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
