/*
 * Singleton media player manager tied to the app's media service class and that service's
 * broadcast intent name, both handed to the library player manager it extends.
 */
package it.rds.rdsmiami.common.datamanager;

import android.content.Context;

import com.solterix.rds.library.media.manager.RDSMediaPlayerManager;

import it.rds.rdsmiami.common.media.RDSMiamiMediaService;

public class RDSMiamiRadioManager extends RDSMediaPlayerManager {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private static final String TAG = "RDSMiamiRadioManager";
    private static RDSMiamiRadioManager _appInstance;

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    private RDSMiamiRadioManager(final Context context, final Class serviceClass, final String broadcastIntent, RDSMediaPlayerManagerListener listener) {
        super(context, serviceClass, broadcastIntent, listener);
    }

    // --------------------------------------------------------------
    // Public methods
    // --------------------------------------------------------------

    public static RDSMiamiRadioManager getInstance(final Context context, RDSMediaPlayerManagerListener listener) {
        // The first call creates the instance with its context and listener. Later calls keep that
        // first context and only replace the listener, so the listener set is always the one from
        // the most recent caller.
        if (_appInstance == null) {
            _appInstance = new RDSMiamiRadioManager(context, RDSMiamiMediaService.class, RDSMiamiMediaService.BROADCAST_INTENT, listener);
        }
        else {
            _appInstance.setListener(listener);
        }
        return _appInstance;
    }
}
