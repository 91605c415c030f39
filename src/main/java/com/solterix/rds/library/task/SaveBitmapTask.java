/*
 * Saves a Bitmap as a JPEG at quality 90 on a background thread, to a file path, a File or a
 * content Uri, and tells an optional listener whether it worked. Each constructor sets exactly one
 * of the three targets and leaves the others null. doInBackground picks the first one that is set,
 * in the order path, File, Uri, through BitmapUtil, then recycles the bitmap. A null size means
 * failure.
 */
package com.solterix.rds.library.task;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.solterix.rds.library.util.BitmapUtil;

import java.io.File;

public class SaveBitmapTask extends AsyncTask<Bitmap, Void, Long> {
  private String TAG = "SolterixLibrary.DownloadBitmapTask";

  private ContentResolver contentResolver;
  private String filePath;
  private File file;
  private Uri fileUri;
  private SaveBitmapListener saveBitmapListener;

  /**
   * constructor
   */
  public SaveBitmapTask(String filePath, SaveBitmapListener saveBitmapListener) {
    this.saveBitmapListener = saveBitmapListener;
    this.file = null;
    this.filePath = filePath;
    this.fileUri = null;
  }

  /**
   * constructor
   */
  public SaveBitmapTask(File file, SaveBitmapListener saveBitmapListener) {
    this.saveBitmapListener = saveBitmapListener;
    this.filePath = null;
    this.file = file;
    this.fileUri = null;
  }

  /**
   * constructor
   */
  public SaveBitmapTask(ContentResolver contentResolver, Uri fileUri, SaveBitmapListener saveBitmapListener) {
    // Both the resolver and the Uri are needed; the resolver is passed to BitmapUtil only on this
    // path.
    this.saveBitmapListener = saveBitmapListener;
    this.filePath = null;
    this.file = null;
    this.fileUri = fileUri;
    this.contentResolver = contentResolver;
  }

  @Override
  protected Long doInBackground(Bitmap... bitmaps) {
    Long fileSize = null;
    // Only the first bitmap is used, and a null one yields a null result, which the listener sees
    // as a failure.
    if(bitmaps[0] != null) {
      if(filePath != null) {
        fileSize = BitmapUtil.saveBitmap(bitmaps[0], this.filePath, Bitmap.CompressFormat.JPEG, 90);
      } else if(file != null) {
        fileSize = BitmapUtil.saveBitmap(bitmaps[0], this.file, Bitmap.CompressFormat.JPEG, 90);
      } else if(fileUri != null) {
        fileSize = BitmapUtil.saveBitmap(bitmaps[0], contentResolver, this.fileUri, Bitmap.CompressFormat.JPEG, 90);
      }
      // The bitmap is recycled after saving even if no target was set, so the caller must not draw
      // it afterwards.
      bitmaps[0].recycle();
      bitmaps[0] = null;
    }
    // The size returned by BitmapUtil, or null when nothing was saved.
    return fileSize;
  }


  @Override  
  protected void onProgressUpdate(Void... unused) { 
  }

  @Override  
  protected void onPreExecute() { 
  } 

  @Override  
  protected void onPostExecute(Long result) {
    super.onPostExecute(result); 
    if(result != null) {
      if(saveBitmapListener != null) {
        // The listener gets filePath, which is null for tasks created with a File or a Uri.
        saveBitmapListener.onSaveTaskComplete(filePath);
      }
    } else {
      if(saveBitmapListener != null) {
        saveBitmapListener.onSaveImageTaskFailure("error while savingBitmap", filePath);
      }
    }
  }
}
