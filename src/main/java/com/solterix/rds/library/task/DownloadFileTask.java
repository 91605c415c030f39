/*
 * Downloads a single URL over HTTP to a local path on a background thread, with optional Basic
 * authentication, and tells a listener whether it succeeded. The constructor wraps the source and
 * destination in one-element arrays, and doInBackground uses only their first entries. Bytes
 * stream into a sibling ".part" file, which is renamed onto the destination only after the whole
 * body has been read. A non-null result, which is the destination path, leads onPostExecute to the
 * complete callback, and a null result leads to the failure callback.
 */
package com.solterix.rds.library.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileTask extends AsyncTask<Void, Void, String> {
  private static final String TAG = "com.solterix.android.rdslibrary.task.DownloadFileTask";
  private ProgressBar mProgressBar;
  private String[] srcUrls;
  private String[] destUrls;
  private String fileName;
  private String destFileName;
  private DownloadFileTaskListener listener;
  private String basicAuth;
  private String basicAuthUsername;
  private String basicAuthPassword;

  /**
   * If either credential is null, no Authorization header is sent.
   */
  public DownloadFileTask(String srcUrl, String destPath, ProgressBar progressBar, 
      String basicAuthUsername, String basicAuthPassword, DownloadFileTaskListener listener) {

    this.mProgressBar = progressBar;
    this.listener = listener;
    this.srcUrls = new String[1];
    this.destUrls = new String[1];
    srcUrls[0] = srcUrl;
    destUrls[0] = destPath;

    if(basicAuthUsername != null && basicAuthPassword != null) {
      String auth = basicAuthUsername + ":" + basicAuthPassword;
      basicAuth = new String(org.apache.commons.net.util.Base64.encodeBase64(
        auth.getBytes()));
    }
  }

  @Override
  protected String doInBackground(Void... v) {

    if(srcUrls == null) return null;
    fileName = srcUrls[0];
    destFileName = destUrls[0];

    // With a null or empty source the task returns null and the listener's failure method is
    // called.
    if(fileName == null || fileName.length() <= 0) return null;

		// initialize data variables

    URL url = null;
		InputStream is = null;
		FileOutputStream fos = null;
    String result = null;

		try {
      // create the destination file if not exists
      File file = new File(destFileName);
      // An existing file is replaced only by a complete download.
      if(file.exists() == false) file.createNewFile();

      // initialize connection
      url = new URL(this.fileName);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();         
			// Connect and read timeouts of 60 seconds, so a stalled server ends in failure.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
      if(basicAuth != null) { 
        conn.setRequestProperty("Authorization", "Basic "+ basicAuth);
      }
      conn.setDoInput(true);
      conn.setUseCaches(false);
      is = new BufferedInputStream(conn.getInputStream(), 512);
      // written beside the destination, which it replaces only once complete
      File partFile = new File(destFileName + ".part");
      // The .part file is truncated if it already exists, so a failed earlier attempt does not
      // corrupt this one.
      fos = new FileOutputStream(partFile);

      // read file from response connection
      byte[] data = new byte[512];
      // Data is copied 512 bytes at a time until read returns -1.
      int current = 0;
      while((current = is.read(data)) != -1) {
         fos.write(data, 0, current);
      }
      fos.flush();
      fos.close();
      is.close();
      // A failed rename is treated as an error, so result stays null and the partial file is left
      // beside the destination.
      if(!partFile.renameTo(file)) throw new IOException("rename " + partFile);
      result = destFileName;

    } catch (Exception exp) {
      // Any exception, including an HTTP error status raised by getInputStream, leaves result
      // null.
      exp.printStackTrace();
    } finally {
      try {
        if(fos != null) fos.close();
      } catch(Exception exp2) {}
      try {
        if(is != null) is.close();
      } catch(Exception exp2) {}
    }

    return result;
  }

  @Override  
  protected void onProgressUpdate(Void... unused) { 
  }

  @Override  
  protected void onPreExecute() { 
  } 

  @Override  
  protected void onPostExecute(String result) {
    super.onPostExecute(result); 
    // Both callbacks get the source URL and destination path from the fields, not from result.
    if(result != null) {
      listener.onDownloadFileTaskComplete(fileName, destFileName);
    } else {
      listener.onDownloadFileTaskFailure(fileName, destFileName);
    }
  }

  /**
   * Called on the UI thread once per task with the source URL and destination path.
   */
  public interface DownloadFileTaskListener {
    public void onDownloadFileTaskComplete(String srcFileName, String destFileName);
    public void onDownloadFileTaskFailure(String srcFileName, String destFileName);
  }
}
