// Plain stand-in for ExoPlayer's PlaybackException (com.google.android.exoplayer2), part of the
// ExoPlayer stand-in that renders nothing: the error code a player hands to onPlayerError.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {

    public static final int ERROR_CODE_IO_FILE_NOT_FOUND = 2005;

    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
