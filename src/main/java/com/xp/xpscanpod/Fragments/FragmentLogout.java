/*
 * Shown once the user is logged in: it types a greeting into a TextView character by character,
 * checks through the Play Core update manager for an immediate app update, and offers two actions.
 * Logout wipes every stored preference and puts FragmentLogin back in the login container; Scan
 * opens HomeActivity and finishes the current activity. The animation and the update check both
 * start from initialisePrivateViews during onCreateView.
 */
package com.xp.xpscanpod.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.xp.xpscanpod.Activities.HomeActivity;
import com.xp.xpscanpod.Helper.AppPreferences;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.R;

public class FragmentLogout extends Fragment {
    private Button btnLogout, btnScan;
    private AppPreferences appPreferences;
    private TextView tvAnimatedText;
    /**
     * Length of the next prefix to show; it starts at 0 and stops the animation once it passes
     * text.length().
     */
    private int charIndex;
    private final String text = "Hi, press the scan XPCN barcode and upload the POD's";
    private AppUpdateManager appUpdateManager;
    private static final int UPDATE_CODE = 100;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logout, container, false);

        initialisePrivateViews(view);

        clickListeners();

        return view;
    }

    private void clickListeners() {
        btnLogout.setOnClickListener(v -> {
            if (getContext() != null) {
                // Clears all keys, not just the login flag, so the stored phone number goes too.
                appPreferences.clearPreferences();

                FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.fragmentLoginContainer, new FragmentLogin());
                fragmentTransaction.commit();
            }
        });

        btnScan.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), HomeActivity.class));
            // Finishing the host activity keeps back from returning to this screen after
            // HomeActivity opens.
            requireActivity().finish();
        });
    }

    private void initialisePrivateViews(View view) {
        tvAnimatedText = view.findViewById(R.id.tvAnimatedText);
        btnLogout = view.findViewById(R.id.btnLogout);
        btnScan = view.findViewById(R.id.btnScan);

        appPreferences = new AppPreferences(requireContext());

        startTypingAnimation();

        checkForUpdate();
    }

    private void checkForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(requireContext());
        appUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(appUpdateInfo -> {
                    // Only an immediate update is started; a flexible-only update, or none, leaves
                    // the screen as it is.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                            appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                    AppUpdateType.IMMEDIATE, requireActivity(), UPDATE_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            // A failure to launch the update intent is rethrown unchecked rather
                            // than swallowed.
                            throw new RuntimeException(e);
                        }
                    }
                });

        // Registration happens during onCreateView, before the fragment is started, as
        // registerForActivityResult requires; the callback only logs result codes other than
        // RESULT_OK.
        registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                    int resultCode = result.getResultCode();
                    if (resultCode != Activity.RESULT_OK) {
                        Log.d(HelperMethods.TAG, "onActivityResult: Update failed with result code: " + resultCode);
                    }
                });
    }

    private void startTypingAnimation() {
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so
        // each step may touch the TextView.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each tick shows the first charIndex characters and reposts itself 50 ms later;
                // for a text of n characters it runs n + 1 times, from the empty string to the
                // full text, about (n + 1) × 50 ms in all.
                if (charIndex <= text.length()) {
                    String animatedText = text.substring(0, charIndex);
                    tvAnimatedText.setText(animatedText);
                    charIndex++;
                    handler.postDelayed(this, 50);
                }
            }
        });
    }
}
