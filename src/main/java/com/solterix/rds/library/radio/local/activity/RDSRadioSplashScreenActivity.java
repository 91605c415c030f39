package com.solterix.rds.library.radio.local.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.solterix.rds.library.radio.RDSApplication;

/**
 * Splash di base: l'app imposta il layout e homeClass in setupLayout, dopo un breve ritardo si
 * apre homeClass con lo streaming e l'autoplay dei settings.
 */
public class RDSRadioSplashScreenActivity extends Activity {

    // durata dello splash in millisecondi
    private static final long SPLASH_DELAY = 1000;

    protected Class homeClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        new Handler(Looper.getMainLooper()).postDelayed(openHomeAction, SPLASH_DELAY);
    }

    // le sottoclassi impostano layout e homeClass
    protected void setupLayout() {
    }

    private Runnable openHomeAction = new Runnable() {
        @Override
        public void run() {
            // extra letti da RadioActivity
            Intent intent = new Intent(RDSRadioSplashScreenActivity.this, homeClass);
            intent.putExtra("useStreaming", true);
            intent.putExtra("autoPlay", ((RDSApplication) getApplication()).getSettings().getAutoplaySetting());
            startActivity(intent);
            finish();
        }
    };
}
