// Plain stand-in for ExoPlayer (com.google.android.exoplayer2.ExoPlayer), which the registries
// here do not serve. It decodes and renders nothing: prepare() goes to buffering, then to ready,
// or to an error when an asset:/// source is missing from the app's assets; play() makes it
// playing. Each change goes at once to the listeners. Repeat mode and seeking have nothing to
// act on.
package com.google.android.exoplayer2;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;

    private ExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setRepeatMode(int repeatMode) {
    }

    public void seekTo(long positionMs) {
    }

    public void prepare() {
        update(STATE_BUFFERING, playWhenReady);
        if ("asset".equals(mediaItem.uri.getScheme())) {
            try {
                context.getAssets().open(mediaItem.uri.getPath().substring(1)).close();
            } catch (IOException e) {
                update(STATE_IDLE, playWhenReady);
                PlaybackException error = new PlaybackException("Source not found", e,
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND);
                for (Listener l : new ArrayList<>(listeners)) {
                    l.onPlayerError(error);
                }
                return;
            }
        }
        update(STATE_READY, playWhenReady);
    }

    public void play() {
        update(state, true);
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public void release() {
        listeners.clear();
        state = STATE_IDLE;
        playWhenReady = false;
    }

    private void update(int newState, boolean newPlayWhenReady) {
        boolean wasPlaying = isPlaying();
        boolean stateChanged = newState != state;
        state = newState;
        playWhenReady = newPlayWhenReady;
        for (Listener l : new ArrayList<>(listeners)) {
            if (stateChanged) {
                l.onPlaybackStateChanged(state);
            }
            if (wasPlaying != isPlaying()) {
                l.onIsPlayingChanged(isPlaying());
            }
        }
    }
}
