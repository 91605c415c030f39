/*
 * Singleton over a named SharedPreferences file that adds a stream-quality flag and normal and HD
 * stream URLs to the library settings base class. The data manager writes both URLs from the
 * server configuration and reads the normal one back as the stream to play.
 */
package it.rds.rdsmiami.common.datamanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.solterix.rds.library.radio.manager.RDSSettingsManager;

public class RDSMiamiSettingsManager extends RDSSettingsManager {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private static RDSMiamiSettingsManager _instance;

    /**
     * Name of the preferences file passed to the base class; a different name would point at
     * another file and start from empty settings.
     */
    private final static String settingsName = "DiscoradioSettings";
    private static String SETTINGS_STREAM_HD_URL         = "streamUrlHD";
    private static String SETTINGS_STREAM_NORMAL_URL         = "streamUrl";

    private static String SETTINGS_STREAM_QUALITY          = "streamQuality";

    private static String SETTING_R_STRING = "rString";

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    private RDSMiamiSettingsManager(Context context, String settingstName) {
        super(context, settingstName);
        // Runs only when the single instance is first created, and sets autoplay to true at that
        // point.
        this.setAutoplaySetting(true);
    }

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    public static RDSMiamiSettingsManager getInstance(Context context) {
        if (_instance == null) {
            _instance = new RDSMiamiSettingsManager(context, settingsName);
        }
        return _instance;
    }

    public boolean getStreamingQualitySetting() {
        // Defaults to true when the key has never been written.
        return sharedPreferences.getBoolean(SETTINGS_STREAM_QUALITY, true);
    }

    public void setStreamingQualitySetting(boolean mode) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SETTINGS_STREAM_QUALITY, mode);
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // ignored here.
        editor.commit();
    }

    public String getHDStreamingUrlSetting() {
        // Returns the empty string, not null, when no HD URL has been stored.
        return sharedPreferences.getString(SETTINGS_STREAM_HD_URL, "");
    }

    public void setHDStreamingUrlSetting(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_HD_URL, url);
        editor.commit();
    }

    public String getStreamingUrlSetting() {
        return sharedPreferences.getString(SETTINGS_STREAM_NORMAL_URL, "");
    }

    public void setStreamingUrlSetting(String url) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SETTINGS_STREAM_NORMAL_URL, url);
        editor.commit();
    }
}
