/*
 * Base for app data managers. Subclasses supply the API config, the settings manager, the current
 * stream URL and the parsing of the configuration. updateStreamUrl asks RDSApi for the
 * configuration when the config allows it and hands a successful response to parseConfiguration.
 * Failures and unauthorized replies are only logged. The activity registers itself as
 * RDSDataManagerDelegate through setListener.
 */
package com.solterix.rds.library.radio.manager;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.library.api.RDSApi;
import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.callback.RDSApiConfigurationCallback;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.model.MusicLogDTO;

/**
 * Base dei data manager delle app: chiede la configurazione alle API e la passa alla sottoclasse,
 * che ne salva gli URL dello stream.
 */
public abstract class RDSDataManager {

    // --------------------------------------------------------------
    // Variables
    // --------------------------------------------------------------

    private static final String TAG = "RDSDataManager";

    protected Context ctx;
    /**
     * Holds a single delegate; each setListener call replaces the previous one.
     */
    protected RDSDataManagerDelegate listener;

    // Caricato dalla playlist; con la playlist spenta resta null.
    private MusicLogDTO currentMusicLog;

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    public RDSDataManager(Context ctx) {
        this.ctx = ctx;
    }

    // --------------------------------------------------------------
    // Abstract methods
    // --------------------------------------------------------------

    protected abstract RDSApiConfig getApiConfig();

    protected abstract RDSSettingsManager getSettingsManager();

    public abstract String getStreamUrl();

    /**
     * Runs inside the success callback of updateStreamUrl and receives the whole
     * ConfigurationResponse.
     */
    protected abstract void parseConfiguration(ConfigurationResponse response);

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    public void setListener(RDSDataManagerDelegate listener) {
        this.listener = listener;
    }

    public void updateStreamUrl() {
        // Solo se la config abilita la chiamata di configurazione; un errore lascia gli URL salvati.
        if (!getApiConfig().isConfigEnabled()) return;
        // The result arrives only through the callback, so this method returns nothing and callers
        // cannot tell success from failure.
        RDSApi.getInstance(getApiConfig()).callGetConfiguration(null, new RDSApiConfigurationCallback() {

            @Override
            public void onSuccess(ConfigurationResponse result) {
                parseConfiguration(result);
            }

            @Override
            public void onFailure(String errorCode) {
                Log.e(TAG, "configuration failed: " + errorCode);
            }

            @Override
            public void onUnauthorized(String errorCode) {
                Log.e(TAG, "configuration unauthorized: " + errorCode);
            }
        });
    }

    public MusicLogDTO getCurrentMusicLog() {
        return currentMusicLog;
    }

    // --------------------------------------------------------------
    // RDSDataManagerDelegate
    // --------------------------------------------------------------

    public interface RDSDataManagerDelegate {
        /**
         * Carries the new stream URL; RDSRadioLocalActivity stores it in currentStreamingUrl.
         */
        void onDMStreamUrlChanged(String newStreamUrl);
    }
}
