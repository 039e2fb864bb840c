/*
 * Splash screen: plays the zoom animation on the logo and two text views, then after 2100 ms opens
 * LoginActivity and finishes itself.
 */
package com.xp.xpscanpod.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.xp.xpscanpod.R;

public class MainActivity extends AppCompatActivity {

    private ImageView imgLogo;
    private TextView tvBetter, tvTomorrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initialCode(), which calls startAnimation on these fields and would hit
        // null references otherwise.
        initialisePrivateViews();
        initialCode();
    }

    private void initialCode() {
        imgLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_animation));
        tvBetter.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_animation));
        tvTomorrow.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_animation));

        // Bound to the main looper, so the Runnable runs on the UI thread 2100 ms after posting.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                // finish() drops the splash from the back stack, so pressing back on the login
                // screen does not return here.
                finish();
            }
        }, 2100);
    }

    private void initialisePrivateViews() {
        imgLogo = findViewById(R.id.imgLogo);
        tvBetter = findViewById(R.id.tvBetter);
        tvTomorrow = findViewById(R.id.tvTomorrow);
    }
}
