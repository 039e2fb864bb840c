/*
 * Checks two startup behaviours under Robolectric. The splash screen starts its logo and text
 * animations and hands over to the login screen only after its delay. The generated view bindings
 * inflate the app's real layouts under the app theme.
 */
package com.xp.xpscanpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.xp.xpscanpod.Activities.LoginActivity;
import com.xp.xpscanpod.Activities.MainActivity;
import com.xp.xpscanpod.databinding.FragmentLoginValidateBinding;
import com.xp.xpscanpod.databinding.FragmentLogoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void splashZoomsInThenOpensLoginAfterItsDelay() {
        // Only create() is called, so the test advances the main looper by hand below.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNotNull(splash.findViewById(R.id.imgLogo).getAnimation());
        assertNotNull(splash.findViewById(R.id.tvTomorrow).getAnimation());

        // Idling 2000 ms starts nothing and 100 ms more starts the login screen, so the test only
        // passes if the splash delay is above 2000 ms and at most 2100 ms.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void bindingsInflateTheirRealLayouts() {
        // No activity exists here, so wrapping the application in Theme_XPScanPOD gives the
        // inflater a theme for the layouts' theme attributes.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_XPScanPOD));

        FragmentLoginValidateBinding validate = FragmentLoginValidateBinding.inflate(inflater);
        assertEquals(R.id.etFour, validate.etFour.getId());
        assertNotNull(validate.imgLock.getDrawable());

        FragmentLogoutBinding logout = FragmentLogoutBinding.inflate(inflater);
        assertEquals("Logout", logout.btnLogout.getText().toString());
        // The scan button must sit directly inside the view bound as linear, not deeper in the
        // hierarchy.
        assertEquals(logout.linear, logout.btnScan.getParent());
    }
}
