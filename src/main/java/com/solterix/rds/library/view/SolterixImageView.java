package com.solterix.rds.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solterix.rds.library.task.BitmapLoadedListener;
import com.solterix.rds.library.task.DownloadBitmapTask;
import com.solterix.rds.library.util.MemoryCache;

/**
 * ImageView che scarica e mostra da sola la sua immagine da un url.
 */
public class SolterixImageView extends ImageView {

    private DownloadBitmapTask bitmapTask;

    public SolterixImageView(Context context) {
        super(context);
    }

    public SolterixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolterixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
    Scarica (o prende dalla cache) la bitmap dell'url e la mostra. progressBar e listener sono
    facoltativi: la barra si vede durante il caricamento, il listener riceve l'esito.
     */
    public void downloadBitmap(String url, MemoryCache cache, Bitmap.Config config, int maxSize,
                               ProgressBar progressBar, final BitmapLoadedListener listener) {

        // Un nuovo url annulla il caricamento precedente, cosi' non arriva un'immagine vecchia
        if (bitmapTask != null) {
            bitmapTask.cancel(true);
        }

        bitmapTask = new DownloadBitmapTask(url, config, maxSize, progressBar, new BitmapLoadedListener() {
            @Override
            public void onLoadImageTaskComplete(Bitmap bitmap, String url) {
                bitmapTask = null;
                setImageBitmap(bitmap);
                if (listener != null) {
                    listener.onLoadImageTaskComplete(bitmap, url);
                }
            }

            @Override
            public void onLoadImageTaskFailure(String url, String reason) {
                bitmapTask = null;
                if (listener != null) {
                    listener.onLoadImageTaskFailure(url, reason);
                }
            }
        }, cache);

        bitmapTask.execute();
    }
}
