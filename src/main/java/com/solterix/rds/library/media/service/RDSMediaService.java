/*
 * Runs audio playback as a foreground media browser service. Commands arrive as start intents
 * whose action names the operation, and the known actions drive a single MediaPlayer through play,
 * stop, pause, resume, volume, seek or text updates. Every state change passes through setState,
 * which broadcasts the state and refreshes the session and the notification. Results go out as
 * local broadcasts on broadcastIntentId, each tagged with a message extra naming the event. The
 * session also takes external transport controls, and onGetRoot and onLoadChildren expose the
 * subclass's RDSMediaBrowser as browsable tabs with playable children.
 */
package com.solterix.rds.library.media.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.media.browse.MediaBrowser;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solterix.rds.library.media.browser.RDSMediaBrowser;
import com.solterix.rds.library.media.browser.RDSMediaBrowserItemDTO;
import com.solterix.rds.library.media.browser.RDSMediaBrowserPlayableItemDTO;
import com.solterix.rds.library.media.player.RDSRadioMetadata;
import com.solterix.rds.library.media.util.RDSMediaServiceUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Servizio di riproduzione: riceve i comandi (action_*) da RDSMediaPlayerManager, suona con il
 * MediaPlayer e risponde con broadcast locali sull'intent broadcastIntentId. Tiene aggiornate
 * notifica e media session e serve i contenuti di getMediaBrowser() ai client (es. l'auto).
 */
public abstract class RDSMediaService extends MediaBrowserService implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnTimedMetaDataAvailableListener {

    private static final String TAG = "RDSMediaService";

    // l'ordine conta: le activity salvano l'ordinal (0 e 1 = in riproduzione)
    public enum MusicPlayerState {
        /**
         * isPlaying treats PLAY and BUFFERING as playing; STOP is the initial state.
         */
        PLAY, BUFFERING, STOP, PAUSED
    }

    // --------------------------------------------------------------
    // Protected variables (impostate dalla sottoclasse in init)
    // --------------------------------------------------------------

    protected Context context;
    /**
     * Small icon of the notification, so it must be a valid drawable id before the first
     * startForeground.
     */
    protected int mediaImageResId;
    /**
     * Action of every broadcast Intent this service sends; receivers tell events apart by the
     * message extra.
     */
    protected String broadcastIntentId;
    /**
     * Returned by onGetRoot; onLoadChildren compares parentId with it to choose between listing
     * tabs and listing children.
     */
    protected String mediaRootId;
    /**
     * Activity opened from the notification when action_play brought no activityClassName.
     */
    protected Class homeClass;
    protected String notificationChannelId;
    /**
     * Shared by startForeground and the later notify calls, so each update replaces the same
     * notification.
     */
    protected int foregroundServiceId;
    protected String mediaSessionTag;
    /**
     * Component that the notification button's service intent targets.
     */
    protected Class serviceClass;

    // --------------------------------------------------------------
    // Private variables
    // --------------------------------------------------------------

    private MediaPlayer mediaPlayer;
    private MediaSession mediaSession;
    private MusicPlayerState playerState = MusicPlayerState.STOP;

    /**
     * Kept after stop, so onPlay and the notification Play button can restart the last stream.
     */
    private String currentUrl;
    /**
     * 2 marks a live stream, whose listening time is reported on release; 3 marks a single audio,
     * which gets position updates.
     */
    private int contentType;
    private Class activityClass;
    private String titleText;
    private String subtitleText;
    /**
     * Resource id of the large notification icon; 0 means no large icon.
     */
    private int defResId;

    private long playStartTime; // inizio della riproduzione (elapsedRealtime), 0 se ferma

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            // posizione dell'audio singolo, circa una volta al secondo finche' suona
            if (mediaPlayer != null && playerState == MusicPlayerState.PLAY) {
                // Position and duration are sent in seconds as floats, e.g. 12500 ms becomes 12.5.
                Intent intent = newBroadcast("/rds_mediasrv_audiopositionchanged_event");
                intent.putExtra("current", mediaPlayer.getCurrentPosition() / 1000f);
                intent.putExtra("total", mediaPlayer.getDuration() / 1000f);
                broadcast(intent);
                // The loop reschedules only inside the PLAY check, so a pause or stop ends it;
                // releasePlayer also removes any pending run.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Supplies the content tree used by onLoadChildren, toMediaItem and playMediaId; it is asked
     * again on each use.
     */
    protected abstract RDSMediaBrowser getMediaBrowser();

    // --------------------------------------------------------------
    // Lifecycle
    // --------------------------------------------------------------

    // la sottoclasse chiama super.init() e poi imposta i propri valori
    protected void init() {
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init runs before the channel and the session are built, because both use fields the
        // subclass sets there.
        init();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; low importance posts the notification without
            // sound.
            NotificationChannel channel = new NotificationChannel(notificationChannelId,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        mediaSession = new MediaSession(this, mediaSessionTag);
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                // A paused player resumes where it was; otherwise the last URL is prepared again
                // from the start, and the request is ignored when no URL exists yet.
                if (playerState == MusicPlayerState.PAUSED) {
                    resume();
                } else if (currentUrl != null) {
                    play(currentUrl, contentType);
                }
            }

            @Override
            public void onStop() {
                stop();
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
                playMediaId(mediaId);
            }
        });
        // Activating the session and publishing its token lets browser clients and media buttons
        // reach the callback above.
        mediaSession.setActive(true);
        setSessionToken(mediaSession.getSessionToken());
        // Publishes the initial STOP state with the still empty texts.
        updateSession();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // il manager avvia il servizio con startForegroundService: serve startForeground ogni volta
        startForeground(foregroundServiceId, buildNotification());
        // A null intent counts as no action and leaves only the foreground notification refresh.
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand " + action);
        if ("action_play".equals(action)) {
            // Kept for the notification's content intent; a missing extra sets it to null, so
            // homeClass is used instead.
            activityClass = (Class) intent.getSerializableExtra("activityClassName");
            // Texts and icon are replaced only when their extra is present, so a bare play keeps
            // the previous ones.
            if (intent.hasExtra("titleText")) titleText = intent.getStringExtra("titleText");
            if (intent.hasExtra("subtitleText")) subtitleText = intent.getStringExtra("subtitleText");
            if (intent.hasExtra("defResId")) defResId = intent.getIntExtra("defResId", 0);
            // Without a contentType extra the URL is treated as a live stream (2).
            play(intent.getStringExtra("url"), intent.getIntExtra("contentType", 2));
        } else if ("action_stop".equals(action)) {
            stop();
        } else if ("action_pause".equals(action)) {
            pause();
        } else if ("action_resume".equals(action)) {
            resume();
        } else if ("action_mute".equals(action)) {
            // Volume 0 keeps the stream running and the state unchanged, unlike pause.
            if (mediaPlayer != null) mediaPlayer.setVolume(0f, 0f);
        } else if ("action_unmute".equals(action)) {
            if (mediaPlayer != null) mediaPlayer.setVolume(1f, 1f);
        } else if ("action_seek_to_position".equals(action)) {
            // percPosition: percentuale (0-100) della durata
            if (mediaPlayer != null && playerState == MusicPlayerState.PLAY) {
                float perc = intent.getFloatExtra("percPosition", 0);
                // Example: a duration of 200000 ms and 25 give seekTo(50000). The request is
                // ignored unless the player is in PLAY.
                mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * perc / 100));
            }
        } else if ("action_update".equals(action)) {
            // Unlike action_play, a missing extra here sets the text to null.
            titleText = intent.getStringExtra("titleText");
            subtitleText = intent.getStringExtra("subtitleText");
            updateSession();
            updateNotification();
        } else if ("action_playerstate".equals(action)) {
            // Lets a screen ask for the current state without changing it.
            sendState();
        }
        // Not sticky: if the system kills the service, it is not recreated just to receive a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Releasing first lets a playing live stream still send its playtime broadcast before the
        // destroy event.
        releasePlayer();
        mediaSession.release();
        broadcast(newBroadcast("/rds_mediasrv_destroy_event"));
        super.onDestroy();
    }

    // --------------------------------------------------------------
    // Player
    // --------------------------------------------------------------

    private void play(String url, int type) {
        // Releasing the previous player first also sends its listening time if a live stream was
        // playing.
        releasePlayer();
        currentUrl = url;
        // Set before prepare, so onPrepared and the next releasePlayer see the new type.
        contentType = type;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA).build());
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnTimedMetaDataAvailableListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // BUFFERING is announced once prepareAsync is queued; onPrepared later moves the state
            // to PLAY.
            setState(MusicPlayerState.BUFFERING);
        } catch (Exception exc) {
            Log.e(TAG, "play " + exc.getMessage());
            // Routed through onError, so a bad URL produces the same error broadcast and STOP as a
            // playback failure.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void stop() {
        releasePlayer();
        setState(MusicPlayerState.STOP);
    }

    private void pause() {
        // Only a player in PLAY pauses; BUFFERING and STOP ignore the request.
        if (mediaPlayer != null && playerState == MusicPlayerState.PLAY) {
            mediaPlayer.pause();
            setState(MusicPlayerState.PAUSED);
        }
    }

    private void resume() {
        if (mediaPlayer != null && playerState == MusicPlayerState.PAUSED) {
            mediaPlayer.start();
            setState(MusicPlayerState.PLAY);
        }
    }

    // rilascia il player; se lo stream live suonava invia il tempo di ascolto
    private void releasePlayer() {
        handler.removeCallbacks(positionUpdater);
        // Only live streams (2) that reached onPrepared report time; e.g. a start 95000 ms earlier
        // gives seconds = 95.
        if (playStartTime > 0 && contentType == 2) {
            Intent intent = newBroadcast("/rds_mediasrv_playtime_event");
            intent.putExtra("seconds", (int) ((SystemClock.elapsedRealtime() - playStartTime) / 1000));
            broadcast(intent);
        }
        // Reset so that a second release does not report the same listening session again.
        playStartTime = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the playtime.
        playStartTime = SystemClock.elapsedRealtime();
        setState(MusicPlayerState.PLAY);
        // Position updates start only for single audio (3); live streams get none.
        if (contentType == 3) handler.post(positionUpdater);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError " + what + " " + extra);
        Intent intent = newBroadcast("/rds_mediasrv_error_event");
        // eventType carries the MediaPlayer what code, e.g. MEDIA_ERROR_UNKNOWN after a failed
        // setDataSource.
        intent.putExtra("eventType", what);
        broadcast(intent);
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of a single audio, or of a stream, goes to STOP and releases the player.
        stop();
    }

    // metadati dello stream: il testo del frame ID3 TIT2
    @Override
    public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
        // Only a readable TIT2 text produces a broadcast.
        String tit2 = readId3Text(data.getMetaData(), "TIT2");
        if (tit2 != null) {
            RDSRadioMetadata metadata = new RDSRadioMetadata();
            metadata.setTit2(tit2);
            Intent intent = newBroadcast("/rds_mediasrv_metadata_event");
            intent.putExtra("metadata", metadata);
            broadcast(intent);
        }
    }

    /**
     * Legge un frame di testo da un tag ID3v2 (v2.3 o v2.4): header di 10 byte, poi frame con id
     * di 4 caratteri, dimensione (syncsafe in v2.4), 2 byte di flag, encoding e testo.
     */
    private static String readId3Text(byte[] tag, String frameId) {
        // Rejects any buffer that does not start with ID3 or is shorter than the 10-byte header.
        if (tag == null || tag.length < 10 || tag[0] != 'I' || tag[1] != 'D' || tag[2] != '3') return null;
        // Byte 3 is the major version; 4 and above switch frame sizes to syncsafe.
        int version = tag[3];
        // The tag size in bytes 6-9 excludes the header; clamping to the buffer length keeps reads
        // inside the array, e.g. a declared 100 bytes with 60 present stops at 60.
        int end = Math.min(tag.length, 10 + syncsafe(tag, 6));
        int pos = 10;
        // A zero byte where a frame id should start marks padding, which ends the frame list.
        while (pos + 10 <= end && tag[pos] != 0) {
            String id = new String(tag, pos, 4, StandardCharsets.ISO_8859_1);
            int size = version >= 4 ? syncsafe(tag, pos + 4)
                    : ((tag[pos + 4] & 0xff) << 24) | ((tag[pos + 5] & 0xff) << 16) | ((tag[pos + 6] & 0xff) << 8) | (tag[pos + 7] & 0xff);
            pos += 10;
            // A zero, negative or overrunning size ends the whole search with null instead of
            // skipping the frame.
            if (size <= 0 || pos + size > end) return null;
            if (id.equals(frameId)) {
                Charset charset;
                // The first frame byte selects the text encoding: 1 is UTF-16 with a byte order
                // mark, 2 is UTF-16BE, 3 is UTF-8 and any other value is read as Latin-1.
                switch (tag[pos]) {
                    case 1: charset = StandardCharsets.UTF_16; break;
                    case 2: charset = StandardCharsets.UTF_16BE; break;
                    case 3: charset = StandardCharsets.UTF_8; break;
                    default: charset = StandardCharsets.ISO_8859_1;
                }
                // Starting at pos + 1 with size - 1 skips the encoding byte.
                String text = new String(tag, pos + 1, size - 1, charset);
                // il testo puo' finire con un terminatore nullo
                int zero = text.indexOf('\0');
                return zero >= 0 ? text.substring(0, zero) : text;
            }
            // Skips this frame's body to reach the next frame header.
            pos += size;
        }
        return null;
    }

    private static int syncsafe(byte[] b, int off) {
        // Each byte contributes only its low 7 bits; e.g. 00 00 02 01 gives 2 * 128 + 1 = 257.
        return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
    }

    // --------------------------------------------------------------
    // Stato, broadcast, notifica e sessione
    // --------------------------------------------------------------

    private void setState(MusicPlayerState state) {
        playerState = state;
        // Listeners hear the new state first, then the session and the notification are rebuilt
        // from it.
        sendState();
        updateSession();
        updateNotification();
    }

    private void sendState() {
        Intent intent = newBroadcast("/rds_mediasrv_statechanged_event");
        // Enums are Serializable, so receivers read this extra with getSerializableExtra.
        intent.putExtra("playbackState", playerState);
        broadcast(intent);
    }

    private Intent newBroadcast(String message) {
        Intent intent = new Intent(broadcastIntentId);
        intent.putExtra("message", message);
        return intent;
    }

    private void broadcast(Intent intent) {
        // Local broadcasts reach only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private boolean isPlaying() {
        // BUFFERING counts as playing, so the notification offers Stop while the stream loads.
        return playerState == MusicPlayerState.PLAY || playerState == MusicPlayerState.BUFFERING;
    }

    private Notification buildNotification() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, notificationChannelId) : new Notification.Builder(this);
        builder.setSmallIcon(mediaImageResId)
                .setContentTitle(titleText)
                .setContentText(subtitleText)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken()).setShowActionsInCompactView(0));
        // A large icon is set only when action_play supplied a non-zero defResId.
        if (defResId != 0) builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), defResId));

        // The screen named by the last action_play takes precedence over homeClass.
        Intent openIntent = new Intent(this, activityClass != null ? activityClass : homeClass);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, openIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // un solo pulsante: stop mentre suona, altrimenti play dell'ultimo URL
        Intent actionIntent = new Intent(this, serviceClass);
        if (isPlaying()) {
            actionIntent.setAction("action_stop");
        } else {
            actionIntent.setAction("action_play");
            // Play carries the last URL and type back into action_play; having no
            // activityClassName, it resets activityClass to null.
            actionIntent.putExtra("url", currentUrl);
            actionIntent.putExtra("contentType", contentType);
        }
        // From O on, the button starts the service as a foreground service, matching the
        // startForeground call in onStartCommand.
        PendingIntent pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(this, 1, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)
                : PendingIntent.getService(this, 1, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(new Notification.Action.Builder(isPlaying() ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play, isPlaying() ? "Stop" : "Play", pending).build());
        return builder.build();
    }

    /**
     * Uses the same id as startForeground, so the foreground notification is replaced in place.
     */
    private void updateNotification() {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(foregroundServiceId, buildNotification());
    }

    private void updateSession() {
        // The subtitle is published as the artist.
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, titleText)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, subtitleText)
                .build());
        int state;
        switch (playerState) {
            case PLAY: state = PlaybackState.STATE_PLAYING; break;
            case BUFFERING: state = PlaybackState.STATE_BUFFERING; break;
            case PAUSED: state = PlaybackState.STATE_PAUSED; break;
            default: state = PlaybackState.STATE_STOPPED;
        }
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(state, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
    }

    // --------------------------------------------------------------
    // Media browser (client esterni, es. l'auto)
    // --------------------------------------------------------------

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The same root is returned whatever package or uid asks.
        return new BrowserRoot(mediaRootId, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        List<MediaBrowser.MediaItem> items = new ArrayList<>();
        RDSMediaBrowser browser = getMediaBrowser();
        if (mediaRootId.equals(parentId)) {
            // la radice: le schede, navigabili
            browser.updateData(0, false);
            // Tabs are rebuilt with tab 0 before each root listing; a null list yields an empty
            // result.
            if (browser.getCurrentItems() != null) {
                for (RDSMediaBrowserItemDTO item : browser.getCurrentItems()) {
                    items.add(toMediaItem(item, null, MediaBrowser.MediaItem.FLAG_BROWSABLE));
                }
            }
        } else {
            // una scheda: i suoi figli, riproducibili
            RDSMediaBrowserItemDTO parent = browser.getItemById(parentId);
            // An unknown id gives an empty list; a tab is found only if the subclass indexed it
            // with addItem.
            if (parent != null) {
                for (RDSMediaBrowserItemDTO child : parent.getChildren()) {
                    // Plain items have no subtitle; playable ones pass their own.
                    String subtitle = child instanceof RDSMediaBrowserPlayableItemDTO ? ((RDSMediaBrowserPlayableItemDTO) child).getSubtitle() : null;
                    items.add(toMediaItem(child, subtitle, MediaBrowser.MediaItem.FLAG_PLAYABLE));
                }
            }
        }
        result.sendResult(items);
    }

    private MediaBrowser.MediaItem toMediaItem(RDSMediaBrowserItemDTO item, String subtitle, int flags) {
        // icona: URL dell'immagine, altrimenti il drawable con quel nome, altrimenti quello di default
        String artwork = item.getArtworkImageName();
        Uri icon;
        // Only http and https values are treated as remote images.
        if (artwork != null && (artwork.startsWith("http://") || artwork.startsWith("https://"))) {
            icon = Uri.parse(artwork);
        } else {
            int resId = artwork != null ? RDSMediaServiceUtil.getDrawableResIdByName(artwork, context) : 0;
            // Falls back to the default drawable when the name is missing or unknown, i.e. its id
            // lookup gave 0.
            if (resId == 0) resId = RDSMediaServiceUtil.getDrawableResIdByName(getMediaBrowser().getDefaultMediaImage(), context);
            // Builds an android.resource URI from the package name and the numeric resource id.
            icon = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
        }
        MediaDescription description = new MediaDescription.Builder()
                .setMediaId(item.getItemId())
                .setTitle(item.getTitle())
                .setSubtitle(subtitle)
                .setIconUri(icon)
                .build();
        return new MediaBrowser.MediaItem(description, flags);
    }

    // suona l'elemento del browser con quell'id
    private void playMediaId(String mediaId) {
        // Unknown ids and items that are not playable are ignored.
        RDSMediaBrowserItemDTO item = getMediaBrowser().getItemById(mediaId);
        if (item instanceof RDSMediaBrowserPlayableItemDTO) {
            RDSMediaBrowserPlayableItemDTO playable = (RDSMediaBrowserPlayableItemDTO) item;
            // Texts come from the item, so the session and the notification show it once play sets
            // the state.
            titleText = playable.getTitle();
            subtitleText = playable.getSubtitle();
            play(playable.getItemUrl(), playable.getContentType());
        }
    }
}
