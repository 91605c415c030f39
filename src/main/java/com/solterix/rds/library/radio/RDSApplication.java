package com.solterix.rds.library.radio;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.solterix.rds.library.radio.manager.RDSSettingsManager;
import com.solterix.rds.library.util.MemoryCache;

/**
 * Application di base delle app radio: l'app fornisce i suoi settings e l'apertura della diretta.
 */
public abstract class RDSApplication extends Application {

    // cache delle immagini, una per processo
    private static MemoryCache memoryCache;

    // ------------------------------------------------------------------------
    // APP
    // ------------------------------------------------------------------------

    public abstract RDSSettingsManager getSettings();

    public abstract void openOnAirActivity(Context context);

    // versionName del pacchetto, null se non leggibile
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------------
    // CACHE
    // ------------------------------------------------------------------------

    public static MemoryCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new MemoryCache();
        }
        return memoryCache;
    }
}
