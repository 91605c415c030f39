/*
 * Singleton browse tree for media browsing clients, holding one tab with a single playable item
 * for the live stream. updateData first lets the base class refresh. It then creates the tab on
 * the first run and, on every run, rebuilds the tab's item from the data manager's current music
 * log and stream URL.
 */
package it.rds.rdsmiami.common.media;

import android.content.Context;
import android.util.Log;

import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.model.MusicLogDTO;

import it.rds.rdsmiami.R;
import it.rds.rdsmiami.common.datamanager.RDSMiamiDataManager;

import java.util.ArrayList;

public class RDSMiamiMediaBrowser extends RDSMediaBrowser {

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private static RDSMiamiMediaBrowser _instance;

    private String title;
    private String subtitle;

    // --------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------

    private RDSMiamiMediaBrowser(Context ctx) {
        super(ctx);
        Log.d("RDSMediaBrowser", "create");
    }

    /**
     * Lazy singleton; the media service passes the application context, which the instance keeps.
     */
    public static RDSMiamiMediaBrowser getInstance(final Context ctx) {
        if (_instance == null) {
            _instance = new RDSMiamiMediaBrowser(ctx);
        }
        return _instance;
    }

    @Override
    public void updateData(int tabId, boolean restore) {
        super.updateData(tabId, restore);
        // Locking on this instance keeps list creation and the item rebuild from interleaving with
        // another synchronized block on the same browser.
        synchronized (this) {
            this.defaultMediaImage = "rdsapp_androidauto_placeholder";

            try {
                // The tab is created and added only when no item list exists yet, so later calls
                // reuse it and only rebuild its child.
                if (this.currentItems == null) {
                    this.currentItems = new ArrayList<>();
                    RDSMediaBrowserItemDTO onAirTab = new RDSMediaBrowserItemDTO();
                    onAirTab.setItemId("onair_tab");
                    onAirTab.setTitle("ONAIR");
                    onAirTab.setArtworkImageName("rdsmiami_androidauto_onair");
                    currentItems.add(onAirTab);
                    this.addItem(onAirTab);
                }

                this.updateOnAir();
            }
            catch(Exception e) {
                Log.e("RDSMediaBrowser", e.getMessage());
            }
        }
    }

    // --------------------------------------------------------------
    // Private methods
    // --------------------------------------------------------------

    private void updateOnAir() {
        RDSMediaBrowserItemDTO tab = getItemById("onair_tab");
        if (tab != null) {
            tab.clear();
            RDSMiamiDataManager appDataManager = RDSMiamiDataManager.getInstance(context);
            MusicLogDTO musicLog = appDataManager.getCurrentMusicLog();
            RDSMediaBrowserPlayableItemDTO tabItem = new RDSMediaBrowserPlayableItemDTO();
            // With a current music log, the item shows its title, artist and 200x200 cover.
            // Otherwise it falls back to the string resources and the local on-air image. Both
            // branches set the same item id, stream URL and content type 2, so the item always
            // points at the live stream.
            if (musicLog != null) {
                tabItem.setItemId("onair_item");
                tabItem.setTitle(musicLog.getMusic_log_title());
                tabItem.setSubtitle(musicLog.getMusic_log_artist());
                tabItem.setArtworkImageName(musicLog.getMusic_log_cover_200x200());
                tabItem.setItemUrl(appDataManager.getStreamUrl());
                tabItem.setContentType(2);
            }
            else {
                tabItem.setItemId("onair_item");
                tabItem.setTitle(context.getResources().getString(R.string.mediasession_title));
                tabItem.setSubtitle(context.getResources().getString(R.string.mediasession_sub_title));
                tabItem.setArtworkImageName("rdsmiami_androidauto_onair");
                tabItem.setItemUrl(appDataManager.getStreamUrl());
                tabItem.setContentType(2);
            }

            tab.getChildren().add(tabItem);
            this.addItem(tabItem);
        }
    }

}
