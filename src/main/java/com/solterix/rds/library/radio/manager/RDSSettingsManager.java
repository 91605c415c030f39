/*
 * Wraps a private SharedPreferences file named by settingsName and holds the autoplay flag that
 * the splash screen passes to the home activity.
 */
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings dell'app salvati nelle SharedPreferences con il nome dato.
 */
public class RDSSettingsManager {

    private static String SETTINGS_AUTOPLAY = "autoplay";

    protected SharedPreferences sharedPreferences;

    public RDSSettingsManager(Context context, String settingsName) {
        sharedPreferences = context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);
    }

    // ------------------------------------------------------------------------
    // AUTOPLAY
    // ------------------------------------------------------------------------

    public boolean getAutoplaySetting() {
        // Returns false until setAutoplaySetting has stored a value.
        return sharedPreferences.getBoolean(SETTINGS_AUTOPLAY, false);
    }

    public void setAutoplaySetting(boolean autoplay) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_AUTOPLAY, autoplay);
        // commit writes synchronously before returning, so the value is already stored when this
        // method ends.
        editor.commit();
    }
}
