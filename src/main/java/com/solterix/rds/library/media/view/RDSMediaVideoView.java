/*
 * Hosts an ExoPlayer inside a child PlayerView and reports player events and taps to one
 * RDSMediaVideoViewListener. loadVideo first releases any earlier player through destroyVideo,
 * then builds, attaches and starts a new one. Its Player.Listener turns state changes, play/pause
 * changes and errors into listener calls. Touches go through a GestureDetector that tells single
 * taps from double taps. Every callback checks the listener for null, so events that arrive before
 * one is set are dropped.
 */
package com.solterix.rds.library.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * La classe RDSMediaVideoView riproduce un video nel PlayerView che contiene e riporta al
 * listener gli eventi del player e i tap sulla vista.
 */
public class RDSMediaVideoView extends FrameLayout {

    // ------------------------------------------------------------------------
    // LISTENER
    // ------------------------------------------------------------------------

    public interface RDSMediaVideoViewListener {
        void onVMStreamError(int errorCode);
        void onVMPlaybackPositionWithCurrent(long currentMsec, long durationMsec);
        void onVMStreamDidStartBuffering();
        void onVMStreamDidFinishBuffering();
        void onVMPaused();
        void onVMResumed();
        void onVMStreamDidFinishPlaying();
        void onVMTap(float x, float y, boolean isDoubleTap);
    }

    /**
     * Read by both the gesture callbacks and the player listener; while null, events are dropped.
     */
    private RDSMediaVideoViewListener videoViewListener;
    private ExoPlayer player;
    private PlayerView playerView;
    private GestureDetector gestureDetector;

    public RDSMediaVideoView(Context context) {
        super(context);

        initView(context);
    }

    public RDSMediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RDSMediaVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    // I tap singoli e doppi sulla vista vanno al listener
    protected void initView(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event makes onTouchEvent claim the gesture, so the
                // detector keeps receiving the events that follow it; without this no tap would be
                // recognised.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (videoViewListener != null) {
                    videoViewListener.onVMTap(e.getX(), e.getY(), false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (videoViewListener != null) {
                    videoViewListener.onVMTap(e.getX(), e.getY(), true);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to the FrameLayout handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setVideoViewListener(RDSMediaVideoViewListener listener) {
        this.videoViewListener = listener;
    }

    // ------------------------------------------------------------------------
    // PLAYER
    // ------------------------------------------------------------------------

    /*
    Crea il player, lo collega al PlayerView figlio con id playerViewId e avvia il video;
    startPositionMs -1 parte dall'inizio, loop lo ripete all'infinito
     */
    public void loadVideo(Context ctx, String url, int playerViewId, int startPositionMs, boolean loop) {
        // Un player precedente viene rilasciato prima di crearne uno nuovo
        destroyVideo();

        player = new ExoPlayer.Builder(ctx).build();
        player.addListener(playerListener);

        // If no child has playerViewId, the player is still created and started but has no view to
        // render into.
        playerView = findViewById(playerViewId);
        if (playerView != null) {
            playerView.setPlayer(player);
        }

        player.setMediaItem(MediaItem.fromUri(url));
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        // Only positive positions seek, so both -1 and 0 start from the beginning; 15000 starts 15
        // seconds in. Seeking before prepare is allowed, and playback begins at that offset.
        if (startPositionMs > 0) {
            player.seekTo(startPositionMs);
        }
        // prepare starts loading and play sets play-when-ready, so playback begins once enough is
        // buffered.
        player.prepare();
        player.play();
    }

    public boolean isPlaying() {
        // Returns false when no player exists, so it can be called before loadVideo or after
        // destroyVideo.
        return player != null && player.isPlaying();
    }

    // Stacca il player dalla vista e lo rilascia
    public void destroyVideo() {
        if (player != null) {
            if (playerView != null) {
                // The view is detached before release so the PlayerView does not hold a released
                // player.
                playerView.setPlayer(null);
            }
            player.release();
            player = null;
        }
    }

    // Eventi del player riportati al listener
    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (videoViewListener == null) {
                return;
            }
            // STATE_IDLE is not forwarded. READY counts as the end of buffering, including the
            // first time the stream becomes ready.
            if (playbackState == Player.STATE_BUFFERING) {
                videoViewListener.onVMStreamDidStartBuffering();
            } else if (playbackState == Player.STATE_READY) {
                videoViewListener.onVMStreamDidFinishBuffering();
            } else if (playbackState == Player.STATE_ENDED) {
                videoViewListener.onVMStreamDidFinishPlaying();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (videoViewListener == null) {
                return;
            }
            // ExoPlayer's isPlaying also turns false while buffering or at the end, so onVMPaused
            // can arrive together with a buffering or finished event, not only on a user pause.
            if (isPlaying) {
                videoViewListener.onVMResumed();
            } else {
                videoViewListener.onVMPaused();
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            if (videoViewListener != null) {
                videoViewListener.onVMStreamError(error.errorCode);
            }
        }
    };
}
