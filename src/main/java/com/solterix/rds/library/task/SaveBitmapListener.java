package com.solterix.rds.library.task;

/**
 * Esito di SaveBitmapTask, sul thread principale.
 */
public interface SaveBitmapListener {
    void onSaveTaskComplete(String filePath);
    void onSaveImageTaskFailure(String message, String filePath);
}
