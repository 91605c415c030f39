package com.solterix.rds.library.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solterix.rds.library.radio.manager.RDSDataManager;

/**
 * Activity di base della libreria: data manager dell'app e invio degli eventi di analytics.
 */
public class RdsActivity extends FragmentActivity {

    // ------------------------------------------------------------------------
    // DATA MANAGER
    // ------------------------------------------------------------------------

    // le activity dell'app restituiscono il loro data manager
    public RDSDataManager getDataManager() {
        return null;
    }

    // ------------------------------------------------------------------------
    // ANALYTICS
    // ------------------------------------------------------------------------

    // evento con nome la categoria; label e value solo se presenti
    public void sendEventsAnalytics(String category, String action, String label, Long value) {
        Bundle params = new Bundle();
        params.putString("action", action);
        if (label != null) {
            params.putString("label", label);
        }
        if (value != null) {
            params.putLong("value", value);
        }
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(category, params);
    }
}
