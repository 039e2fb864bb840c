/*
 * Wraps one private SharedPreferences file holding the logged-in flag and the phone number, with
 * keys taken from HelperMethods. A single editor is created once and reused by every write, and
 * each write ends with apply(), which updates memory at once and saves to disk in the background.
 */
package com.xp.xpscanpod.Helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class AppPreferences {

    private static final String PREFERENCE_NAME = "XP_SCAN_POD";
    private final SharedPreferences.Editor editor;
    private final SharedPreferences sharedPreferences;
    private final Gson gson = new Gson();

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.apply();
    }

    public void saveUser(boolean isSaved) {
        editor.putBoolean(HelperMethods.IsSaved, isSaved);
        editor.apply();
    }
    public boolean getIsSaved() {
        // Defaults to false when the flag was never saved or was cleared.
        return sharedPreferences.getBoolean(HelperMethods.IsSaved, false);
    }
    public void clearPreferences() {
        editor.clear();
        editor.apply();
    }

    public void saveMobileNo(String phoneNumber) {
        editor.putString(HelperMethods.PHONE_NUMBER, phoneNumber);
        editor.apply();
    }
    public String getPhoneNumber() {
        return sharedPreferences.getString(HelperMethods.PHONE_NUMBER, null);
    }
}
