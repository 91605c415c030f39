// Plain stand-in for ExoPlayer's Player (com.google.android.exoplayer2.Player), which the
// registries here do not serve; like the other stand-ins it renders nothing. Only the constants
// and listener callbacks that RDSMediaVideoView uses.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    interface Listener {

        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }
}
