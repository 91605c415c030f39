/*
 * Shows one remote channel as a round cover image with a selection marker, and reports taps on the
 * image to a registered listener. updateWithItem stores the item and reloads the cover only when
 * the channel's app ID changes, cancelling any running download first. downloadBitmapCover clears
 * the image, uses the shared MemoryCache when it already holds the URL, and otherwise starts a
 * DownloadBitmapTask that sets the image when it completes. changeSelection toggles the marker on
 * its own, and a tap hands the listener whatever item was last set, which may be null.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.radio.RDSApplication;
import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * La classe RDSNetworkChannelItemView gestisce il comportamento di uno spazio di selezione del canale remoto
 * <p/>.
 */

public class RDSNetworkChannelItemView extends RelativeLayout {

    private static final String TAG = "RDSNetworkChannelItem";

    private CircleImageView channelImageView;
    private View selectedView;
    /**
     * Last item given to updateWithItem; the next call compares against it, and a tap passes it to
     * the listener.
     */
    protected RDSNetworkChannelDTO currentItem;
    protected RDSNetworkChannelItemListener listener;
    /**
     * The cover download in progress, kept so a later item change can cancel it; null when none is
     * running.
     */
    private DownloadBitmapTask coverBitmapTask;

    public RDSNetworkChannelItemView(Context context) {
        super(context);

        initView(context);
    }

    public RDSNetworkChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RDSNetworkChannelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    protected void initView(Context ctx) {

        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true the children are added to this view, so the ids below are found
        // among them.
        View v = inflater.inflate(R.layout.networkchannelitem_view, this, true);

        this.selectedView = v.findViewById(R.id.selectedView);
        this.channelImageView = v.findViewById(R.id.channelImageView);

        // The marker stays hidden until changeSelection(true).
        this.selectedView.setVisibility(View.INVISIBLE);

        // Only the image takes clicks, not the whole item.
        this.channelImageView.setOnClickListener(this.channelListener);
    }

    public interface RDSNetworkChannelItemListener {
        public void onChannelItemTap(RDSNetworkChannelDTO item, RDSNetworkChannelItemView view);
    }

    /**
     * Field initializers run right after super() and before initView, so this listener is already
     * set when initView attaches it.
     */
    private View.OnClickListener channelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            notifyTap();
        }
    };


    /*
    Configura la vista con l'item
     */
    public void updateWithItem(RDSNetworkChannelDTO item) {

        boolean reloadImage = false;
        /*
        Se non ho un item pulisco l'immagine
        */
        if (item != null) {
            /*
            Controllo se l'item è uguale all'item precedente
             */
            if (this.currentItem != null) {
                // The cover is kept only when both app IDs are present and equal ignoring case.
                if (this.currentItem.getAppID() == null || item.getAppID() == null || this.currentItem.getAppID().equalsIgnoreCase(item.getAppID()) == false) {
                    reloadImage = true;
                }
            } else {
                // With no previous item, the first non-null item always loads its cover.
                reloadImage = true;
            }

            /*
            Se l'item e' diverso ricarico la copertina
             */
            if (reloadImage) {
                // The old task is cancelled before its reference is replaced by the new download.
                cancelDownloadBitmapCover();
                downloadBitmapCover(item.getImmagine());
            }
        } else {
            // A null item only clears the image; currentItem then becomes null, so the next
            // non-null item reloads.
            this.channelImageView.setImageBitmap(null);
        }

        // Stored even when null, which is what the next comparison and notifyTap see.
        this.currentItem = item;
    }

    private void notifyTap() {

        if (this.listener != null) {
            // The item passed on may be null if no item or a null item was set.
            this.listener.onChannelItemTap(this.currentItem, RDSNetworkChannelItemView.this);
        }
    }

    public void changeSelection(boolean isSelected) {

        int visibility = View.INVISIBLE;

        if (isSelected) {

            visibility = View.VISIBLE;
        }

        this.selectedView.setVisibility(visibility);
    }

    /*
    Annulla il thread del bitmap task se c'e'
     */
    private void cancelDownloadBitmapCover() {

        if (coverBitmapTask != null) {

            coverBitmapTask.cancel(true);
            // Cleared so a second call does nothing.
            coverBitmapTask = null;
        }
    }

    /*
    Scarica la bitmap della copertina facendo il controllo nella cache se c'e'
     */
    private void downloadBitmapCover(String urlStr) {

        boolean needDownload = true;

        // Cleared first so the previous channel's cover does not stay visible while the new one
        // loads.
        this.channelImageView.setImageBitmap(null);

        /*
        Controllo se la bitmap è presente in cache
         */
        MemoryCache cache = RDSApplication.getMemoryCache();
        if (cache != null) {

            // The cache is keyed by the image URL string.
            Bitmap bitmap = cache.get(urlStr);
            if (bitmap != null) {
                if (this.channelImageView != null) {
                    this.channelImageView.setImageBitmap(bitmap);
                }
                needDownload = false;
            }
        }

        /*
        Se serve la download
         */
        if (needDownload) {
            // The same shared cache is handed to the task.
            coverBitmapTask = new DownloadBitmapTask(urlStr, new BitmapLoadedListener() {
                @Override
                public void onLoadImageTaskFailure(final String url, String result) {
                    // A failure is only logged, so the image stays empty from the clear above.
                    Log.e(TAG, "download failure " + result);
                }

                @Override
                public void onLoadImageTaskComplete(final Bitmap bitmap, String urlStr) {
                    // A null bitmap leaves the image empty.
                    if (bitmap != null) {
                        if (channelImageView != null) {

                            channelImageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }, RDSApplication.getMemoryCache());

            // The result comes back through the listener above.
            coverBitmapTask.execute();
        }
    }

    public void setListener(RDSNetworkChannelItemListener listener) {
        this.listener = listener;
    }
}
