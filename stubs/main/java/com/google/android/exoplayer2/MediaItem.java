// Plain stand-in for ExoPlayer's MediaItem (com.google.android.exoplayer2), part of the ExoPlayer
// stand-in that renders nothing: just the source URI.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {

    final Uri uri;

    private MediaItem(Uri uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(Uri.parse(uri));
    }
}
