/*
 * Runs one bitmap load as an AsyncTask. onPreExecute shows the optional progress bar on the main
 * thread. doInBackground tries the cache, then buffers the whole HTTP body, decodes it through
 * decode() and stores the result. onPostExecute hides the bar and calls the listener. Each
 * background failure records a text in failureReason and returns null, which onPostExecute turns
 * into the failure callback. A cancelled task only hides the bar.
 */
package com.solterix.rds.library.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.util.MemoryCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the bitmap of one URL: from the cache when it is there, otherwise downloaded, decoded and
 * put in the cache. The listener gets the bitmap, or the URL and the reason of the failure.
 */
public class DownloadBitmapTask extends AsyncTask<Void, Void, Bitmap> {
  private String url;
  private BitmapLoadedListener listener;
  private MemoryCache cache;
  private Bitmap.Config config;
  private int maxSize;
  private ProgressBar mProgressBar;
  /**
   * Set only by doInBackground on the paths that return null, and read by onPostExecute for the
   * failure callback.
   */
  private String failureReason;

  public DownloadBitmapTask(String url, BitmapLoadedListener listener, MemoryCache cache) {
    // Defaults: ARGB_8888 pixels, maxSize 0 so no downsampling or scaling, and no progress bar.
    this(url, Bitmap.Config.ARGB_8888, 0, null, listener, cache);
  }

  /**
   * maxSize 0 keeps the image's own size; the progress bar, if any, shows while loading.
   */
  public DownloadBitmapTask(String url, Bitmap.Config config, int maxSize, ProgressBar progressBar,
      BitmapLoadedListener listener, MemoryCache cache) {
    this.url = url;
    this.config = config;
    this.maxSize = maxSize;
    this.mProgressBar = progressBar;
    this.listener = listener;
    this.cache = cache;
  }

  @Override
  protected void onPreExecute() {
    if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected Bitmap doInBackground(Void... v) {
    if(url == null || url.length() <= 0) {
      failureReason = "empty url";
      return null;
    }

    // prima la cache
    if(cache != null) {
      Bitmap cached = cache.get(url);
      if(cached != null) return cached;
    }

    HttpURLConnection conn = null;
    try {
      conn = (HttpURLConnection) new URL(url).openConnection();
      // Only the connect timeout is set here, at 60 seconds; reading the body uses whatever the
      // connection has by default.
      conn.setConnectTimeout(60000);
      // Any status other than 200 fails with the code in the reason; a 404, for example, gives
      // "http 404".
      if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        failureReason = "http " + conn.getResponseCode();
        return null;
      }

      // read the whole image
      InputStream is = conn.getInputStream();
      // The full body is kept in memory because decode() reads the same bytes twice, once for
      // bounds and once for pixels.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] data = new byte[4096];
      int current;
      while((current = is.read(data)) != -1) {
        bytes.write(data, 0, current);
      }
      is.close();

      Bitmap bitmap = decode(bytes.toByteArray());
      if(bitmap == null) {
        failureReason = "not an image";
        return null;
      }
      // The cache key is the exact url string, so a later task with the same url gets this bitmap
      // back whatever config or maxSize it asks for.
      if(cache != null) cache.put(url, bitmap);
      return bitmap;
    } catch (Exception exp) {
      // String.valueOf turns an exception with no message into the text "null".
      failureReason = String.valueOf(exp.getMessage());
      return null;
    } finally {
      // Runs on every return after the connection object exists, the HTTP-error return included.
      if(conn != null) conn.disconnect();
    }
  }

  /*
  Decodifica nella config data, con il lato maggiore non oltre maxSize
   */
  private Bitmap decode(byte[] data) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, options);
    // Example: a 1000x600 image with maxSize 200 gives side 1000. The loop doubles sample while
    // 1000/(2*sample) is at least 200, so sample goes 1, 2, 4 and stops, because 1000/8 is 125.
    // The decode is then about 250x150, and the final step scales it by 0.8 to 200x120.
    int side = Math.max(options.outWidth, options.outHeight);

    // sottocampiona finche' il lato resta almeno maxSize, poi scala al valore esatto
    int sample = 1;
    while(maxSize > 0 && side / (sample * 2) >= maxSize) sample *= 2;

    options = new BitmapFactory.Options();
    options.inPreferredConfig = config;
    // A power-of-two sample chosen this way keeps the decoded longer side at or above maxSize,
    // leaving the exact fit to createScaledBitmap.
    options.inSampleSize = sample;
    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
    // With maxSize 0 or below, the decoded bitmap comes back untouched. A null here becomes the
    // "not an image" failure in doInBackground.
    if(bitmap == null || maxSize <= 0) return bitmap;

    side = Math.max(bitmap.getWidth(), bitmap.getHeight());
    if(side <= maxSize) return bitmap;
    // The scale is below 1 here. Math.max(1, ...) keeps each side at least one pixel; a 1000x1
    // decode scaled by 0.2 would otherwise round its height to 0.
    float scale = (float) maxSize / side;
    return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
  }

  @Override
  protected void onCancelled() {
    // AsyncTask calls this instead of onPostExecute after cancel, so the listener never hears
    // about a cancelled load.
    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onPostExecute(Bitmap result) {
    super.onPostExecute(result);
    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    // The bar is hidden before the listener check, so it disappears even when nobody listens.
    if(listener == null) return;
    if(result != null) {
      listener.onLoadImageTaskComplete(result, url);
    } else {
      listener.onLoadImageTaskFailure(url, failureReason);
    }
  }
}
