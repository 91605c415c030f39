/*
 * Compresses a bitmap and writes it to a path, a File or a content Uri. Every overload ends in
 * write(), which compresses into memory first and then copies the bytes to the opened stream.
 * Exceptions in the public overloads are printed and returned as null, the same value write()
 * gives when compress reports failure.
 */
package com.solterix.rds.library.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Salvataggio di bitmap compresse. Ogni metodo restituisce i byte scritti, oppure null se fallisce.
 */
public class BitmapUtil {

    // ------------------------------------------------------------------------
    // SAVE
    // ------------------------------------------------------------------------

    public static Long saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        return saveBitmap(bitmap, new File(path), format, quality);
    }

    public static Long saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        try {
            return write(bitmap, new FileOutputStream(file), format, quality);
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    public static Long saveBitmap(Bitmap bitmap, ContentResolver contentResolver, Uri uri, Bitmap.CompressFormat format, int quality) {
        try {
            return write(bitmap, contentResolver.openOutputStream(uri), format, quality);
        } catch (Exception exp) {
            exp.printStackTrace();
            return null;
        }
    }

    // comprime in memoria, poi scrive tutto sullo stream e lo chiude
    private static Long write(Bitmap bitmap, OutputStream os, Bitmap.CompressFormat format, int quality) throws Exception {
        // The finally closes the stream on every path, including a failed compress that returns
        // before anything is written. A file opened this way may then be left empty.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (!bitmap.compress(format, quality, bytes)) return null;
            os.write(bytes.toByteArray());
            os.flush();
            // The count is the compressed length, for example the PNG's encoded size, not the
            // bitmap's pixel memory.
            return (long) bytes.size();
        } finally {
            os.close();
        }
    }
}
