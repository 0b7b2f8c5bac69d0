/*
 * Helpers for camera and cropped images. getImageFile builds a path in the public Pictures/Camera
 * folder, getUriForFile turns a file into a Uri for that path, and getImageFromBitmap writes a
 * bitmap to a JPEG temp file in the external cache.
 */
package com.evrinex.enviromonitor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * Returns null when external storage is not mounted. Otherwise it returns a path whose file is
     * not created here.
     */
    public static File getImageFile(Context context,String imageName) {
        File imageFile = null;
        if (isExternalStorageAvailable()) {
            String appName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator +"Camera";
            File mediaStorageDir = new File(appName);
            // mkdir makes only the last folder. On failure it just shows a toast, and the path is
            // still returned.
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdir()) {
                Toast.makeText(context, "Failed to create dir.", Toast.LENGTH_SHORT).show();
            }
            imageFile = new File(mediaStorageDir.getPath() + File.separator + imageName);
        }
        return imageFile;
    }

    private static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static Uri getUriForFile(Context context,File imageFile){
        if (Build.VERSION.SDK_INT > 23) {
            return FileProvider.getUriForFile(context, "com.evrinex.enviromonitor.provider", imageFile);
        } else {
            return Uri.fromFile(imageFile);
        }
    }

    public static File getImageFromBitmap(Context mContext, Bitmap bitmap) {
        File baseDir = mContext.getExternalCacheDir();
        try {
            File tmpFile = File.createTempFile("cropped",".jpg",baseDir);
            OutputStream stream = new FileOutputStream(tmpFile);
            // A quality of 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
            stream.flush();
            stream.close();
            return tmpFile;
        } catch (Exception e) {
        }
        return null;
    }
}
