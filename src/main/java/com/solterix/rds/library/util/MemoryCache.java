package com.solterix.rds.library.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Cache in memoria delle bitmap per url. Tiene al massimo un ottavo della memoria della VM: le
 * bitmap usate meno di recente escono per prime.
 */
public class MemoryCache {

    private LruCache<String, Bitmap> cache;

    public MemoryCache() {
        // La dimensione si conta in KB
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String url, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /*
    Restituisce la bitmap dell'url, o null se non e' in cache
     */
    public Bitmap get(String url) {
        if (url == null) {
            return null;
        }
        return cache.get(url);
    }

    /*
    Mette in cache la bitmap dell'url
     */
    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
