/*
 * Shows the login layout, then, only when AppPreferences.getIsSaved() returns true, replaces
 * whatever sits in fragmentLoginContainer with a new FragmentLogout.
 */
package com.xp.xpscanpod.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xp.xpscanpod.Fragments.FragmentLogout;
import com.xp.xpscanpod.Helper.AppPreferences;
import com.xp.xpscanpod.R;

public class LoginActivity extends AppCompatActivity {

    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initialisePrivateViews();
    }

    private void initialisePrivateViews() {
        appPreferences = new AppPreferences(this);
        // When getIsSaved() is false no transaction runs, so the container keeps whatever the
        // activity_login layout puts there.
        if (appPreferences.getIsSaved()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentLoginContainer, new FragmentLogout());
            // commit() schedules the replacement asynchronously, so it takes effect after onCreate
            // returns.
            fragmentTransaction.commit();
        }
    }
}
