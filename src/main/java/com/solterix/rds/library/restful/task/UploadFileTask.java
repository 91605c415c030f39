/*
 * Uploads one or more local files or content URIs to a REST endpoint in a single
 * multipart/form-data POST on a background thread, then passes the status code and response text
 * to a TaskCallback. A constructor fixes the sources, the target URL, optional Basic credentials,
 * the file part name and the content type. setContentResolver must be called before execute if
 * content URIs are to be read through the resolver. doInBackground writes the text fields and each
 * file as parts that share one boundary, closes the body and reads the reply, while onPreExecute
 * and onPostExecute show and hide the optional ProgressBar around it.
 */
package com.solterix.rds.library.restful.task;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.solterix.rds.library.model.Field;
import com.solterix.rds.library.restful.RestResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFileTask extends AsyncTask<Field, Void, RestResult> {
  private ProgressBar mProgressBar;
  private TaskCallback mCallback;
  private ContentResolver contentResolver;
  private String restUrl;
	private String[] srcUrls;
  private String twoHyphens = "--";
  /**
   * The boundary is made unique per task by the creation time in milliseconds and is used for the
   * header, every part separator and the closing marker.
   */
  private String boundary = "*****"
              + Long.toString(System.currentTimeMillis()) + "*****";
  private String lineEnd = "\r\n";
  /**
   * Stays null unless both username and password are given, and then no Authorization header is
   * sent.
   */
  private String basicAuth = null;
  /**
   * Used as the form field name of each file part; the first constructor keeps this default.
   */
  private String attachmentName = "filename";
  /**
   * A null or empty value makes every file part declare image/jpeg.
   */
  private String contentType;

	/**
	 * Credentials are joined as "username:password" and Base64-encoded for the Basic scheme; if
	 * either one is null, the request goes out without authentication.
	 */
	public UploadFileTask(String[] srcUrls, String restUrl,
      ProgressBar progressBar, TaskCallback callback, String username, String password) {
    this.mProgressBar = progressBar;
    this.mCallback = callback;
    this.srcUrls = srcUrls;
    this.restUrl = restUrl;
    if(username != null && password != null) {
      String auth = username + ":" + password;
      this.basicAuth = new String(org.apache.commons.net.util.Base64.encodeBase64(
        auth.getBytes()));
    }
  }

	public UploadFileTask(String[] srcUrls, String restUrl,
      ProgressBar progressBar, TaskCallback callback, 
      String username, String password, String attachmentName) {
    this.mProgressBar = progressBar;
    this.mCallback = callback;
    this.srcUrls = srcUrls;
    this.restUrl = restUrl;
    if(username != null && password != null) {
      String auth = username + ":" + password;
      this.basicAuth = new String(org.apache.commons.net.util.Base64.encodeBase64(
        auth.getBytes()));
    }
    this.attachmentName = attachmentName;
  }

	public UploadFileTask(String[] srcUrls, String restUrl,
      ProgressBar progressBar, TaskCallback callback, 
      String username, String password, String attachmentName, String contentType) {
    this.mProgressBar = progressBar;
    this.mCallback = callback;
    this.srcUrls = srcUrls;
    this.restUrl = restUrl;
    if(username != null && password != null) {
      String auth = username + ":" + password;
      this.basicAuth = new String(org.apache.commons.net.util.Base64.encodeBase64(
        auth.getBytes()));
    }
    this.attachmentName = attachmentName;
    this.contentType = contentType;
  }

  @Override
  protected RestResult doInBackground(Field... fields) {
    RestResult result = new RestResult();
    result.setUrl(restUrl);

    // Code 0 is the task's own "nothing sent" marker, and it is also used when an exception is
    // thrown, so callers tell the two apart by the message.
    if(srcUrls == null || srcUrls.length <= 0) {
      result.setCode(0); 
      return result;
    }

		// initialize data variables

    URL url = null;
		String fileName = null;
		String srcUrl = null;
		InputStream fileInputStream = null;
    HttpURLConnection conn = null;
		DataOutputStream dos = null;
		int bytesRead = 0, bufferSize = 0;
		byte[] buffer;
    // Each read moves at most 1,048,576 bytes (1024 × 1024), however large the file is.
    int maxBufferSize = 1024*1024;

		try {

      // make connection to URL
      url = new URL(restUrl);
      conn = (HttpURLConnection) url.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
			// The same boundary must appear here and in every separator written below, or the
			// server cannot split the parts.
			conn.setRequestProperty( "Content-Type", "multipart/form-data; boundary="+this.boundary);
			conn.setRequestProperty("Cache-Control", "max-age=0");
      if(this.basicAuth != null) {
			  conn.setRequestProperty("Authorization", "Basic "+ this.basicAuth);
      }

      // multiple file upload support
			for(int i = 0; i < srcUrls.length; i++) {
        // Null or empty entries are skipped, so an array made only of them still sends a request
        // whose body is just the closing boundary.
        if(srcUrls[i] == null || srcUrls[i].length() <= 0) continue;
				srcUrl = srcUrls[i];
				fileName = null;

        // support Android Uri as well as regular File path
        if( srcUrl.contains("content://") && contentResolver != null) {

          // make url file to stream
          Uri uri = Uri.parse(srcUrl);
          fileName = uri.getPath();
          fileInputStream = contentResolver.openInputStream(uri); 

        } else {

          // make normal file to stream
          File file = new File(srcUrl);
          // For a plain path only the last segment is sent; for example, "/sdcard/a/photo.jpg"
          // gives "photo.jpg".
          fileName = file.getName();
          fileInputStream = new FileInputStream(file); 

        }

				// get data output stream, once for the whole body
				if(dos == null) dos = new DataOutputStream(conn.getOutputStream());

        // attach request data
        for(int j = 0; j < fields.length; j++) {
          // The text fields are written again ahead of every file, so two files and one field
          // produce that field twice in the body.
          dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
          dos.writeBytes("Content-Disposition: form-data; name=\""+  
              fields[j].getName() + "\"" + this.lineEnd);
          dos.writeBytes(this.lineEnd);
          // The value is turned into text by string concatenation, and a null value is therefore
          // sent as "null".
          dos.writeBytes(fields[j].getValue() + this.lineEnd);
        }

				// attach file
				dos.writeBytes(this.twoHyphens + this.boundary + this.lineEnd);
				// Each part starts with "--" and the boundary, and the filename is quoted inside
				// the Content-Disposition header.
				dos.writeBytes("Content-Disposition: form-data; name=\"" + this.attachmentName 
            + "\"; filename=\"" + fileName + "\"" + this.lineEnd);

        if(contentType != null && contentType.length() > 0) {
				  dos.writeBytes("Content-Type: " + contentType + this.lineEnd);
        } else {
				  dos.writeBytes("Content-Type: image/jpeg" + this.lineEnd);
        }

				dos.writeBytes("Content-Transfer-Encoding: binary" + this.lineEnd);
				dos.writeBytes(this.lineEnd);

				// chunks up to the cap until the end: available() may be 0 for a content stream
				bufferSize = maxBufferSize;
				buffer = new byte[bufferSize];

				// read file and write it into form...
				bytesRead = fileInputStream.read(buffer, 0, bufferSize);

				// The loop stops when read returns -1 at end of stream, or 0.
				while (bytesRead > 0) {
					dos.write(buffer, 0, bytesRead);
					bytesRead = fileInputStream.read(buffer, 0, bufferSize);
				}

				// send multipart form data necesssary after file data...
				dos.writeBytes(this.lineEnd);

        // close streams
				fileInputStream.close();
      }

      // the closing boundary ends the body after the last file
      if(dos != null) {
				// The closing marker is "--" + boundary + "--" with no trailing CRLF, and it is
				// written once after the last file.
				dos.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens);
				dos.flush();
				dos.close();
      }

      // get response; an error status answers on the error stream
      int code = conn.getResponseCode();
      result.setCode(code);
      InputStream responseStream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
      // The error stream can be null when the server sent no body, and then the response text is
      // left unset.
      if(responseStream != null) result.setResponse(this.getResponse(responseStream));

    } catch (Exception exp) {
      // Any failure, including a missing file or a refused connection, gives code 0 and the
      // exception message.
      result.setCode(0);
      result.setMessage(exp.getMessage());
      exp.printStackTrace();
    } finally {
      try {
        // Closes whatever is still open if an exception left the loop early, and ignores errors
        // from closing.
        if(dos != null) dos.close();
      } catch(Exception exp2) {}
      try {
        if(fileInputStream != null) fileInputStream.close();
      } catch(Exception exp2) {}
      // close the connection
      if(conn != null) conn.disconnect();
    }

    return result;
  }

  /**
   * Decodes the whole response as UTF-8 (characters split across reads stay whole) and trims its
   * ends.
   */
  private String getResponse(InputStream is) throws Exception {
    int size = 1024;
    char[] buffer = new char[size];
    StringBuffer out = new StringBuffer();
    InputStreamReader reader = new InputStreamReader(is, "UTF-8");
    int read;
    while ((read = reader.read(buffer)) != -1) { 
      out.append(buffer, 0, read);
    }
    // The reader decodes the whole stream before trimming, so the trimmed result loses only the
    // outer whitespace.
    return out.toString().trim();
  }
  
  @Override  
  protected void onProgressUpdate(Void... unused) { 
  }

  @Override  
  protected void onPreExecute() { 
    // Runs on the UI thread before doInBackground starts.
    if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE); } 

  @Override  
  protected void onPostExecute(RestResult result) {
    if(mProgressBar != null) mProgressBar.setVisibility(View.GONE); 
    // Runs on the UI thread; the callback gets every result, including failures with code 0.
    mCallback.onTaskComplete(result);
    super.onPostExecute(result);
  }

  public void setContentResolver(ContentResolver resolver) {
    this.contentResolver = resolver;
  } 
}
