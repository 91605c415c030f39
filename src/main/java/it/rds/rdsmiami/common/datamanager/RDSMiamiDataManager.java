/*
 * Singleton data manager that gives the library base class this app's API settings and stream URL,
 * with both URLs kept in the settings singleton. getApiConfig builds a config once and caches it.
 * parseConfiguration stores the stream URLs from a configuration response and tells the listener
 * when the normal stream URL has changed. getStreamUrl reads the stored value back, so the URL
 * changes only through parseConfiguration or direct settings writes.
 */
package it.rds.rdsmiami.common.datamanager;

import android.content.Context;

import com.solterix.rds.library.api.RDSApiConfig;
import com.solterix.rds.library.api.response.ConfigurationResponse;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.radio.manager.RDSDataManager;
import com.solterix.rds.library.radio.manager.RDSSettingsManager;

public class RDSMiamiDataManager extends RDSDataManager {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private static RDSMiamiDataManager _appDataManager;
    private RDSApiConfig apiConfig;

    /**
     * Used as both the v1 and the v2 base path in getApiConfig.
     */
    private static String API_BASEPATH_URL = "https://cdnapi.rds.it";

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    private RDSMiamiDataManager(Context ctx) {
        super(ctx);
    }

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    public static RDSMiamiDataManager getInstance(Context context) {
        // Lazy singleton: the context from the first call is kept, and contexts passed later are
        // ignored.
        if (_appDataManager == null) {
            _appDataManager = new RDSMiamiDataManager(context);
        }
        return _appDataManager;
    }

    // --------------------------------------------------------------
    // Protected methods
    // --------------------------------------------------------------

    @Override
    protected RDSApiConfig getApiConfig() {
        // Built on first use and reused afterwards, so a changed value here only takes effect in a
        // new process. Configuration fetching and the v2 API are on, the other listed feature
        // flags are off, and the message and podcast URLs are null.
        if (apiConfig == null) {
            apiConfig = new RDSApiConfig();
            apiConfig.setAppName("RDS Miami");
            apiConfig.setAppVersion(RDSApplication.getAppVersion(ctx));
            apiConfig.setBasePath(API_BASEPATH_URL);
            apiConfig.setPage("apprdsmiami");
            apiConfig.setRadio("miami");
            apiConfig.setApiGetMessagesUrl(null);
            apiConfig.setApiSendMessageUrl(null);
            apiConfig.setApiGetPodcastUrl(null);
            apiConfig.setPlaylistEnabled(false);
            apiConfig.setPalinsestoEnabled(false);
            apiConfig.setPodcastEnabled(false);
            apiConfig.setTuttipazziEnabled(false);
            apiConfig.setFavouritesEnabled(false);
            apiConfig.setMessagesEnabled(false);
            apiConfig.setConfigEnabled(true);
            apiConfig.setLoginEnabled(false);
            apiConfig.setBasePathV2(API_BASEPATH_URL);
            apiConfig.setApiVersion("v1");
            apiConfig.setUseV2(true);
        }

        return apiConfig;
    }

    @Override
    protected RDSSettingsManager getSettingsManager() {
        // Returns the subclass settings singleton, so the base class and this class read and write
        // the same preferences.
        return getSettings();
    }

    @Override
    public String getStreamUrl() {
        return getSettings().getStreamingUrlSetting();
    }

    @Override
    protected void parseConfiguration(ConfigurationResponse response) {

        if (response != null) {

            // Read before any write so that a change can be detected below; when nothing is stored
            // it is the empty string, the preferences default.
            String oldStreamUrl = getStreamUrl();

            RDSMiamiSettingsManager settings = getSettings();

            // A null or empty value in the response leaves the stored URL untouched.
            if (response.getStream_url() != null && response.getStream_url().length()>0)
                settings.setStreamingUrlSetting(response.getStream_url());

            if (response.getStream_url_hd() != null && response.getStream_url_hd().length()>0)
                settings.setHDStreamingUrlSetting(response.getStream_url_hd());

            String newStreamUrl = getStreamUrl();
            // Notifies only when the normal URL differs ignoring case. An old empty value with new
            // "abc" notifies, old "ABC" with new "abc" does not, and a response without stream_url
            // leaves both equal, so nothing is sent. HD URL changes never notify.
            if (newStreamUrl != null && ( oldStreamUrl == null || ((oldStreamUrl != null) && !oldStreamUrl.equalsIgnoreCase(newStreamUrl)) ) ) {
                if (listener != null) listener.onDMStreamUrlChanged(newStreamUrl);
            }

        }
    }

    // --------------------------------------------------------------
    // Private methods
    // --------------------------------------------------------------

    private RDSMiamiSettingsManager getSettings() {
        return RDSMiamiSettingsManager.getInstance(ctx);
    }
}
