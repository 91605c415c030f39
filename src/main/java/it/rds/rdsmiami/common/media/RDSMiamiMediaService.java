/*
 * Media service subclass that fills the library base service with this app's identifiers and hands
 * it the app's media browser singleton.
 */
package it.rds.rdsmiami.common.media;

import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.service.RDSMediaService;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.main.HomeActivity;

public class RDSMiamiMediaService extends RDSMediaService {

    /**
     * RDSMiamiRadioManager.getInstance also passes this to its manager, which ties the service and
     * the manager to the same intent name.
     */
    public static final String BROADCAST_INTENT = "RDSMiamiMediaServiceIntent";

    private static final int FOREGROUND_SERVICE_ID = 13450001;
    private static final String NOTIFICATION_CHANNEL_ID = "RDSMiamiNotifiChannel";
    private static final String MY_MEDIA_ROOT_ID = "RDSMiamiROOT";
    private static final String MEDIA_SESSION_TAG = "RDSMiamiMEDIASESSION";

    @Override
    protected void init() {
        // These fields are assigned after super.init(), so they replace whatever the base init put
        // in the same fields.
        super.init();
        this.context = getApplicationContext();
        this.mediaImageResId = R.drawable.rdsmiami_icon_small;
        this.broadcastIntentId = BROADCAST_INTENT;
        this.mediaRootId = MY_MEDIA_ROOT_ID;
        this.homeClass = HomeActivity.class;
        this.notificationChannelId = NOTIFICATION_CHANNEL_ID;
        this.foregroundServiceId = FOREGROUND_SERVICE_ID;
        this.mediaSessionTag = MEDIA_SESSION_TAG;
        this.serviceClass = RDSMiamiMediaService.class;
    }

    @Override
    protected RDSMediaBrowser getMediaBrowser() {
        // Returns the shared browser singleton, the same instance any other caller of getInstance
        // receives.
        return RDSMiamiMediaBrowser.getInstance(getApplicationContext());
    }
}
