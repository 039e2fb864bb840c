/*
 * Tests the OTP login flow in LoginActivity. The tests type a phone number and send it, then wait
 * for the OTP fragment and type the OTP the api issued, digit by digit. The resulting fragment and
 * the saved preferences are checked after each step. Refusals are tested too: a short or
 * unregistered number, a wrong or incomplete OTP, and no network. The logged-in greeting is tested
 * for its timed typing and for the logout that clears the saved login.
 */
package com.xp.xpscanpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xp.xpscanpod.Activities.LoginActivity;
import com.xp.xpscanpod.Fragments.FragmentLogin;
import com.xp.xpscanpod.Fragments.FragmentLoginValidate;
import com.xp.xpscanpod.Fragments.FragmentLogout;
import com.xp.xpscanpod.Helper.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class LoginTest extends StandInApiTest {

    private static Fragment shown(LoginActivity activity) {
        // The fragment currently in the login container tells which step of the flow is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLoginContainer);
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the OTP screen and types the first three digits of the OTP the phone got. */
    private String typeFirstThreeDigits(LoginActivity activity) {
        waitUntil(() -> shown(activity) instanceof FragmentLoginValidate);
        // issuedOtp returns the code the api issued for that number, or null if none was issued.
        String otp = api.issuedOtp(PHONE);
        // Each filled box hands the focus on to the next.
        type(activity, R.id.etOne, otp.substring(0, 1));
        assertTrue(activity.findViewById(R.id.etTwo).isFocused());
        type(activity, R.id.etTwo, otp.substring(1, 2));
        type(activity, R.id.etThree, otp.substring(2, 3));
        return otp;
    }

    private LoginActivity askForOtp(String phone) {
        // Each call builds a fresh activity, so no fragment state carries over between tests.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.etNumber, phone);
        activity.findViewById(R.id.btnSend).performClick();
        return activity;
    }

    @Test
    public void registeredNumberGetsTheOtpScreen() {
        LoginActivity activity = askForOtp(PHONE);
        waitUntil(() -> shown(activity) instanceof FragmentLoginValidate);
        // The OTP issued has four digits, one for each input box.
        assertEquals(4, api.issuedOtp(PHONE).length());
    }

    @Test
    public void phoneNumberRefusals() {
        // A nine-digit number is refused locally with the same toast as an empty one.
        LoginActivity activity = askForOtp("987654321");
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etNumber, "");
        activity.findViewById(R.id.btnSend).performClick();
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());

        // A well-formed number the api does not know is refused by the server, and the login
        // fragment stays.
        type(activity, R.id.etNumber, "9000000000");
        activity.findViewById(R.id.btnSend).performClick();
        waitForToast("Unable to send Otp, try again");
        assertTrue(shown(activity) instanceof FragmentLogin);
        assertNull(api.issuedOtp("987654321"));
    }

    @Test
    public void issuedOtpLogsInAndStaysLoggedIn() {
        LoginActivity activity = askForOtp(PHONE);
        String otp = typeFirstThreeDigits(activity);
        // After three digits, the focus has moved on to the fourth box.
        assertTrue(activity.findViewById(R.id.etFour).isFocused());
        type(activity, R.id.etFour, otp.substring(3));
        activity.findViewById(R.id.btnValidate).performClick();

        waitUntil(() -> shown(activity) instanceof FragmentLogout);
        AppPreferences preferences = new AppPreferences(activity);
        assertTrue(preferences.getIsSaved());
        assertEquals(PHONE, preferences.getPhoneNumber());

        // A new activity goes straight to the logout fragment because the login is saved in
        // preferences.
        LoginActivity reopened = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(shown(reopened) instanceof FragmentLogout);

        // After a logout, the next OTP screen waits for its own code.
        activity.findViewById(R.id.btnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(activity, R.id.etNumber, PHONE);
        activity.findViewById(R.id.btnSend).performClick();
        waitUntil(() -> shown(activity) instanceof FragmentLoginValidate);
        // A second idle confirms that no pending post moves away from the OTP screen once it has
        // appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof FragmentLoginValidate);
        assertFalse(preferences.getIsSaved());
    }

    @Test
    public void otpRefusals() {
        LoginActivity activity = askForOtp(PHONE);
        String otp = typeFirstThreeDigits(activity);
        activity.findViewById(R.id.btnValidate).performClick();
        assertEquals("Please enter otp", ShadowToast.getTextOfLatestToast());

        // Adding 1 modulo 10 always gives a different last digit: 9 becomes 0, 3 becomes 4.
        type(activity, R.id.etFour, String.valueOf((otp.charAt(3) - '0' + 1) % 10));
        activity.findViewById(R.id.btnValidate).performClick();
        waitForToast("Unsuccessful, try again");
        assertTrue(shown(activity) instanceof FragmentLoginValidate);
        assertFalse(new AppPreferences(activity).getIsSaved());
    }

    @Test
    public void loggedInScreenTypesItsGreetingAndLogoutClearsTheLogin() {
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        preferences.saveUser(true);
        preferences.saveMobileNo(PHONE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The greeting types itself one character at a time. Just after setup it holds a strict
        // prefix of the full text.
        TextView greeting = activity.findViewById(R.id.tvAnimatedText);
        String full = "Hi, press the scan XPCN barcode and upload the POD's";
        int typed = greeting.length();
        assertTrue(typed < full.length() && full.startsWith(greeting.getText().toString()));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        // Each 50 ms adds exactly one character. The 52-character text is complete within 2.6 s,
        // inside the 3 s idled below.
        assertEquals(typed + 1, greeting.length());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(full, greeting.getText().toString());

        activity.findViewById(R.id.btnLogout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(activity) instanceof FragmentLogin);
        assertFalse(preferences.getIsSaved());
        assertNull(preferences.getPhoneNumber());
    }

    @Test
    public void withoutANetworkNoOtpIsAskedFor() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty capabilities leave the active network with no internet, so the app shows an alert
        // instead of calling the api.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(),
                ShadowNetworkCapabilities.newInstance());
        LoginActivity activity = askForOtp(PHONE);
        shadowOf(Looper.getMainLooper()).idle();

        // android.R.id.message is where the platform AlertDialog shows its message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Check your internet connection", message.getText().toString());
        assertNull(api.issuedOtp(PHONE));
        assertTrue(shown(activity) instanceof FragmentLogin);
    }
}
