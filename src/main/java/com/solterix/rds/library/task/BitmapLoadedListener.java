package com.solterix.rds.library.task;

import android.graphics.Bitmap;

/**
 * Risposta di {@link DownloadBitmapTask}: la bitmap caricata, o il motivo del fallimento.
 */
public interface BitmapLoadedListener {
    public void onLoadImageTaskComplete(Bitmap bitmap, String url);
    public void onLoadImageTaskFailure(String url, String reason);
}
