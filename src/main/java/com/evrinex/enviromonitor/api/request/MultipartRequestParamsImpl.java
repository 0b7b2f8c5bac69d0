/*
 * Turns a params object into a multipart HTTP body by reflection. Each field marked with
 * EntityAnnotation becomes one part named after the field, sent either as text or as a file. The
 * result is a ProgressMultipartEntity that carries whatever listener setProgressListener stored,
 * so that listener must be set before toMultipartEntity is called.
 */
package com.evrinex.enviromonitor.api.request;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.android.volley.VolleyLog;
import com.evrinex.enviromonitor.api.request.annotation.EntityAnnotation;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class MultipartRequestParamsImpl extends RequestParamsImpl implements MultipartRequestParams {
    private static final String TAG = MultipartRequestParamsImpl.class.getSimpleName();

    /**
     * String.valueOf turns a null field into this text, so checkIsEmpty treats a null path like an
     * empty one.
     */
    private static final String NULL = "null";

    private ProgressMultipartEntity.ProgressListener progressListener;

    public void setProgressListener(ProgressMultipartEntity.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public ProgressMultipartEntity toMultipartEntity() {
        final ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity(progressListener);

        try {

            // getDeclaredFields only sees fields declared on the runtime class itself, not
            // inherited ones. An exception here, outside the FILE_BODY catch, ends the loop, but
            // the entity built so far is still returned.
            for (final Field field : getClass().getDeclaredFields()) {

                if (field.isAnnotationPresent(EntityAnnotation.class)) {

                    final EntityAnnotation entityAnnotation =
                            field.getAnnotation(EntityAnnotation.class);

                    switch (entityAnnotation.getType()) {
                        case STRING_BODY:
                            // A null field value is sent as the text "null".
                            multipartEntity.addPart(
                                    field.getName(),
                                    new StringBody(
                                            String.valueOf(field.get(this))));
                            break;
                        case FILE_BODY:
                            // A failing file part is logged and skipped, so the remaining fields
                            // still get added.
                            try {
                                final String filePath = String.valueOf(field.get(this));

                                // This break leaves only the switch, so an empty or null path adds
                                // no part and the loop goes on.
                                if (checkIsEmpty(filePath))
                                    break;

                                FileBody fileBody = new FileBody(new File(filePath), getMimeType(filePath));
                                multipartEntity.addPart(field.getName(), fileBody);
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage(), e);
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;

                    }
                }
            }

        } catch (UnsupportedEncodingException unsupportedException) {
            VolleyLog.e("UnsupportedEncodingException");
        } catch (Exception e) {
            VolleyLog.e(e.getMessage());
        }

        return multipartEntity;
    }

    private String getMimeType(String filePath) {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mimeType;
        if (extension != null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        else mimeType = "image/*";

        if (TextUtils.isEmpty(mimeType))
            mimeType = "image/*";

        return mimeType;
    }

    private boolean checkIsEmpty(String path) {
        return TextUtils.isEmpty(path) || NULL.equals(path);
    }
}
