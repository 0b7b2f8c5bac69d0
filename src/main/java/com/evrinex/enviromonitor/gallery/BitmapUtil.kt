package com.evrinex.enviromonitor.gallery

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * Helper method to get image file to store compressed images on disk.
 *
 * @param context: Application context.
 * @param fileName: name of the output image.
 *
 * @return [File] object of image to be saved on disk
 * */
fun getImageFile(context: Context?, fileName: String): File? {
    // Returns null when external storage is not mounted, so callers must handle a missing file
    // before writing.
    return if (isExternalStorageAvailable()) {
        val dirPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + File.separator + "Camera"
        val targetFile = File(dirPath)
        if (!targetFile.exists()) {
            // mkdir creates only the last level, so this fails if the Pictures directory itself is
            // absent. On failure a toast is shown but the file path is still returned.
            val created = targetFile.mkdir()
            if (!created) {
                Toast.makeText(context, "Failed to create dir.", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        File(targetFile.path + File.separator + fileName)
    } else null
}

/**
 * Check if external storage is available or not.
 * @return Boolean: external storage is available or not.
 * */
private fun isExternalStorageAvailable(): Boolean {
    val media = Environment.getExternalStorageState()
    return media == Environment.MEDIA_MOUNTED
}

/**
 * Get uri of the file which can be sent along in intent to target app.
 *
 * @param context: Application context.
 * @param imageFile: image file.
 *
 * return [Uri] of the image file.
 * */
fun getUriForFile(context: Context?, imageFile: File?): Uri {
    // Above API level 23 a content URI from FileProvider is used. The authority string must match
    // the provider declared in the manifest, and both arguments must be non-null here.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        FileProvider.getUriForFile(
            context!!, "com.evrinex.enviromonitor.provider",
            imageFile!!
        )
    } else {
        // At API level 23 and below a plain file URI is returned.
        Uri.fromFile(imageFile)
    }
}

@Deprecated("Remove as not used")
fun getImageFromBitmap(context: Context, bitmap: Bitmap): File? {
    var image: File? = null
    try {
        // Quality 100 is the maximum JPEG quality. Any failure while creating or writing the file
        // yields null instead of a partial file.
        image = File.createTempFile("cropped", ".jpg", context.externalCacheDir)
        val fileOutputStream =
            FileOutputStream(image)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
    } catch (e: Exception) {
        image = null
    }
    return image
}
