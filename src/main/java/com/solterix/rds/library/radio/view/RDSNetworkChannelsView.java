/*
 * Shows a row of network channels along with the selected channel's name, its current song between
 * the previous and next ones, a play/stop button and a button that opens or downloads the
 * channel's app. updateWithChannels rebuilds one item view per channel and selects one. Item taps
 * reach selectChannel, which moves the highlight, carries the playing state over and clears the
 * song area. Song updates show only when their app id matches the selected channel. One
 * SingleAudioDTO is kept per app id so each channel's play state survives, and user actions go to
 * RDSNetworkChannelsListener.
 */
package com.solterix.rds.library.radio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterix.rds.library.R;
import com.solterix.rds.library.model.RDSNetworkChannelCurrentSongDTO;
import com.solterix.rds.library.model.RDSNetworkChannelDTO;
import com.solterix.rds.library.model.SingleAudioDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * La classe RDSNetworkChannelsView mostra i canali della rete: la riga dei canali, la canzone
 * corrente con la precedente e la successiva, play/stop, apri o scarica l'app del canale, chiudi.
 * <p/>.
 */
public class RDSNetworkChannelsView extends RelativeLayout implements RDSNetworkChannelItemView.RDSNetworkChannelItemListener {

    // Le canzoni laterali sono rimpicciolite e sbiadite
    private static final float SIDE_SONG_SCALE = 0.9f;
    private static final float SIDE_SONG_ALPHA = 0.5f;

    private ImageButton closeButton;
    private LinearLayout channelsContainer;
    private TextView channelNameLabel;
    private TextView emptyLabel;
    private RDSNetworkChannelSongView currentSongView;
    private RDSNetworkChannelSongView previousSongView;
    private RDSNetworkChannelSongView nextSongView;
    private TextView songTitleLabel;
    private TextView songArtistLabel;
    private ImageButton playStopButton;
    private Button openButton;

    /**
     * The list last passed to updateWithChannels, which may be null or empty; needToRefresh checks
     * it.
     */
    protected List<RDSNetworkChannelDTO> channels;
    /**
     * Null until a channel is selected; while it is null, song updates and the play and open
     * clicks are ignored.
     */
    protected RDSNetworkChannelDTO selectedChannel;
    protected RDSNetworkChannelsListener listener;
    /**
     * Parallel to channels: the view at index i shows channels.get(i), because both are filled in
     * the same loop.
     */
    private List<RDSNetworkChannelItemView> itemViews = new ArrayList<RDSNetworkChannelItemView>();
    /**
     * Keyed by app id and never cleared here, so a channel keeps its play state when the list is
     * rebuilt with the same ids.
     */
    private Map<String, SingleAudioDTO> singleAudios = new HashMap<String, SingleAudioDTO>();

    public RDSNetworkChannelsView(Context context) {
        super(context);

        initView(context);
    }

    public RDSNetworkChannelsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RDSNetworkChannelsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    // ----------------------------------------------------------------------------------------
    // Listener
    // ----------------------------------------------------------------------------------------

    public interface RDSNetworkChannelsListener {
        public void onSelectedChannel(RDSNetworkChannelDTO channel);
        public void onSelectedChannelPlayPause(SingleAudioDTO singleAudio);
        public void onOpenChannel(String packageName);
        public void onDownloadChannel(String packageName);
        public void onClose();
    }

    public void setListener(RDSNetworkChannelsListener listener) {
        this.listener = listener;
    }

    // ----------------------------------------------------------------------------------------
    // UI
    // ----------------------------------------------------------------------------------------

    protected void initView(Context ctx) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true the layout is added to this view and inflate returns this view,
        // so v.findViewById searches its own children.
        View v = inflater.inflate(R.layout.networkchannels_view, this, true);

        this.closeButton = v.findViewById(R.id.closeButton);
        this.channelsContainer = v.findViewById(R.id.channelsContainer);
        this.channelNameLabel = v.findViewById(R.id.channelNameLabel);
        this.emptyLabel = v.findViewById(R.id.emptyLabel);
        this.currentSongView = v.findViewById(R.id.currentSongView);
        this.previousSongView = v.findViewById(R.id.previousSongView);
        this.nextSongView = v.findViewById(R.id.nextSongView);
        this.songTitleLabel = v.findViewById(R.id.songTitleLabel);
        this.songArtistLabel = v.findViewById(R.id.songArtistLabel);
        this.playStopButton = v.findViewById(R.id.playStopButton);
        this.openButton = v.findViewById(R.id.openButton);

        int sideWidth = getResources().getDimensionPixelSize(R.dimen.networkchannels_side_song_size);
        this.previousSongView.scaleImage(sideWidth, SIDE_SONG_SCALE, SIDE_SONG_ALPHA);
        this.nextSongView.scaleImage(sideWidth, SIDE_SONG_SCALE, SIDE_SONG_ALPHA);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        this.playStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && selectedChannel != null) {
                    // Hands the channel's cached SingleAudioDTO to the listener. This view does
                    // not flip its playing flag here, so the button image changes only through
                    // updatePlayingStatus or a later selection.
                    listener.onSelectedChannelPlayPause(singleAudioFromChannel(selectedChannel));
                }
            }
        });

        this.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null || selectedChannel == null) {
                    return;
                }
                // Apre l'app del canale se installata, altrimenti la sua pagina nello store
                if (isChannelInstalled(selectedChannel)) {
                    // Installation is checked again on each click, while the button label was set
                    // when the channel was selected.
                    listener.onOpenChannel(selectedChannel.getPackageName());
                } else {
                    listener.onDownloadChannel(selectedChannel.getPackageName());
                }
            }
        });

        // The channel parts start hidden; the close button is not among them and stays usable.
        showChannelParts(false);
    }

    /*
    Mostra o nasconde le parti del canale selezionato
     */
    private void showChannelParts(boolean show) {
        // INVISIBLE, unlike the GONE used for the empty label, keeps the hidden views' space, so
        // the layout does not shift when a channel appears.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        this.channelNameLabel.setVisibility(visibility);
        this.currentSongView.setVisibility(visibility);
        this.previousSongView.setVisibility(visibility);
        this.nextSongView.setVisibility(visibility);
        this.songTitleLabel.setVisibility(visibility);
        this.songArtistLabel.setVisibility(visibility);
        this.playStopButton.setVisibility(visibility);
        this.openButton.setVisibility(visibility);
    }

    private boolean isChannelInstalled(RDSNetworkChannelDTO channel) {
        String packageName = channel.getPackageName();
        // A null package name counts as not installed, so the button offers the download.
        // Otherwise the app counts as installed when the package manager has a launch intent for
        // it.
        return packageName != null && getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    // ----------------------------------------------------------------------------------------
    // Canali
    // ----------------------------------------------------------------------------------------

    /*
    Crea una vista per canale e seleziona quello con app id uguale a sourceId (o il primo)
     */
    public void updateWithChannels(List<RDSNetworkChannelDTO> items, String sourceId) {

        this.channelsContainer.removeAllViews();
        this.itemViews.clear();
        // Because the selection is cleared first, the selectChannel call below finds no previous
        // channel and carries no playing state over.
        this.selectedChannel = null;
        this.channels = items;

        // Senza canali si vede solo il messaggio di lista vuota
        boolean empty = items == null || items.isEmpty();
        this.emptyLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
        showChannelParts(!empty);
        if (empty) {
            return;
        }

        int selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            RDSNetworkChannelItemView itemView = new RDSNetworkChannelItemView(getContext());
            itemView.setListener(this);
            itemView.updateWithItem(items.get(i));
            this.channelsContainer.addView(itemView);
            this.itemViews.add(itemView);

            // The comparison ignores case, and only the first match is kept; for ids "a", "B", "b"
            // and sourceId "b", index 1 is selected.
            if (selectedIndex < 0 && sourceId != null && sourceId.equalsIgnoreCase(items.get(i).getAppID())) {
                selectedIndex = i;
            }
        }

        // Nessun canale con quell'id: il primo
        selectedIndex = Math.max(selectedIndex, 0);
        // items and itemViews share indices, so both lookups refer to the same channel.
        // onSelectedChannel fires on every refresh that has channels.
        selectChannel(items.get(selectedIndex), this.itemViews.get(selectedIndex));
    }

    /*
    True finche' non e' mostrato nessun canale
     */
    public boolean needToRefresh() {
        // Also true after an update with a null or empty list.
        return this.channels == null || this.channels.isEmpty();
    }

    @Override
    public void onChannelItemTap(RDSNetworkChannelDTO item, RDSNetworkChannelItemView view) {
        // Compared by reference, so tapping the selected item does nothing. After a refresh with
        // new objects, the same channel counts as a different one.
        if (item != null && item != this.selectedChannel) {
            selectChannel(item, view);
        }
    }

    private void selectChannel(RDSNetworkChannelDTO channel, RDSNetworkChannelItemView view) {

        for (RDSNetworkChannelItemView itemView : this.itemViews) {
            // Only the chosen item view is marked selected; every other one is unmarked.
            itemView.changeSelection(itemView == view);
        }

        // Se il canale lasciato suonava, l'activity passa lo stream al nuovo: lo stato lo segue
        if (this.selectedChannel != null && singleAudioFromChannel(this.selectedChannel).isPlaying()) {
            // For example, if channel A was playing and B is chosen, A's audio becomes not playing
            // and B's becomes playing, so updatePlayingStatus below shows the stop icon for B.
            singleAudioFromChannel(this.selectedChannel).setPlaying(false);
            singleAudioFromChannel(channel).setPlaying(true);
        }

        // Set before the song area is cleared below, because updateWithCurrentSong accepts only
        // the app id of the selected channel.
        this.selectedChannel = channel;
        this.channelNameLabel.setText(channel.getName());
        this.openButton.setText(isChannelInstalled(channel) ? R.string.networkchannels_open : R.string.networkchannels_download);
        updatePlayingStatus(singleAudioFromChannel(channel));

        // Le canzoni del canale precedente non restano sotto il nuovo nome
        updateWithCurrentSong(null, null, null, channel.getAppID());

        if (this.listener != null) {
            this.listener.onSelectedChannel(channel);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Canzoni e riproduzione
    // ----------------------------------------------------------------------------------------

    /*
    Mostra le canzoni solo se appID e' quello del canale selezionato
     */
    public void updateWithCurrentSong(RDSNetworkChannelCurrentSongDTO current, RDSNetworkChannelCurrentSongDTO previous,
                                      RDSNetworkChannelCurrentSongDTO next, String appID) {

        // Also drops updates whose appID is null. Since the match ignores case, any reply for a
        // channel that is no longer selected is discarded.
        if (this.selectedChannel == null || appID == null || !appID.equalsIgnoreCase(this.selectedChannel.getAppID())) {
            return;
        }

        this.currentSongView.updateImage(current);
        this.previousSongView.updateImage(previous);
        this.nextSongView.updateImage(next);
        // A null current song blanks both labels, because setText(null) shows empty text; the song
        // views receive whatever songs were passed, null included.
        this.songTitleLabel.setText(current != null ? current.getTitle() : null);
        this.songArtistLabel.setText(current != null ? current.getArtist() : null);
    }

    /*
    L'audio del canale: sempre lo stesso oggetto per lo stesso canale, cosi' resta il suo stato
     */
    public SingleAudioDTO singleAudioFromChannel(RDSNetworkChannelDTO channel) {

        // Lookups go by app id, so two channel objects with the same id share one audio object.
        SingleAudioDTO singleAudio = this.singleAudios.get(channel.getAppID());
        if (singleAudio == null) {
            singleAudio = new SingleAudioDTO();
            singleAudio.setObjId(channel.getAppID());
            // The stream URL is copied only when the entry is created; a later change in the
            // channel's stream URL does not reach an existing entry.
            singleAudio.setObjUrl(channel.getStreamUrl());
            this.singleAudios.put(channel.getAppID(), singleAudio);
        }
        return singleAudio;
    }

    public void updatePlayingStatus(SingleAudioDTO singleAudio) {
        // A null audio shows the play icon.
        this.playStopButton.setImageResource(singleAudio != null && singleAudio.isPlaying()
                ? R.drawable.networkchannels_stop : R.drawable.networkchannels_play);
    }
}
