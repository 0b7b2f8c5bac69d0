// Stand-in for the image cropper's CropImage (com.canhub.cropper, old API: CropImage.activity,
// getActivityResult), which no served version keeps: it starts the stand-in CropImageActivity and
// reads back the cropped picture's Uri.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Starts a crop and reads its result. */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String CROP_IMAGE_EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X";
    static final String CROP_IMAGE_EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y";
    static final String CROP_IMAGE_EXTRA_SHAPE = "CROP_IMAGE_EXTRA_SHAPE";
    static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** A crop of the picture at the Uri, to be set up and started. */
    @NonNull
    public static ActivityBuilder activity(@Nullable Uri uri) {
        // In this stub a null Uri gives a crop that CropImageActivity cancels at once; the library
        // instead lets the user pick a picture.
        return new ActivityBuilder(uri);
    }

    /** The result that CropImageActivity returned in the data, or null when there is none. */
    @Nullable
    public static ActivityResult getActivityResult(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        Uri cropped = data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
        return cropped != null ? new ActivityResult(cropped) : null;
    }

    /** The options of one crop. */
    public static final class ActivityBuilder {
        @Nullable
        private final Uri mSource;
        private CropImageView.CropShape mCropShape = CropImageView.CropShape.RECTANGLE;
        private int mAspectRatioX;
        private int mAspectRatioY;

        ActivityBuilder(@Nullable Uri source) {
            mSource = source;
        }

        @NonNull
        public ActivityBuilder setCropShape(@NonNull CropImageView.CropShape cropShape) {
            mCropShape = cropShape;
            return this;
        }

        /** Fixes the crop window to x:y; without it the whole picture is kept. */
        @NonNull
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
            }
            mAspectRatioX = aspectRatioX;
            mAspectRatioY = aspectRatioY;
            return this;
        }

        /** The stand-in offers no rotation, so the choice changes nothing. */
        @NonNull
        public ActivityBuilder setAllowRotation(boolean allowRotation) {
            return this;
        }

        /** The stand-in offers no flipping, so the choice changes nothing. */
        @NonNull
        public ActivityBuilder setAllowFlipping(boolean allowFlipping) {
            return this;
        }

        /** Starts CropImageActivity; its result comes back with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(@NonNull Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }

        private Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class)
                    .putExtra(CROP_IMAGE_EXTRA_SOURCE, mSource)
                    .putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO_X, mAspectRatioX)
                    .putExtra(CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, mAspectRatioY)
                    .putExtra(CROP_IMAGE_EXTRA_SHAPE, mCropShape.name());
        }
    }

    /** The cropped picture. */
    public static final class ActivityResult {
        @NonNull
        private final Uri mUriContent;

        ActivityResult(@NonNull Uri uriContent) {
            mUriContent = uriContent;
        }

        /** The cropped picture's Uri (a file in the app's cache). */
        @NonNull
        public Uri getUriContent() {
            return mUriContent;
        }

        /** The cropped picture's file path. */
        @Nullable
        public String getUriFilePath(@NonNull Context context) {
            // The context is ignored and the Uri's path is returned as it stands, which here is
            // the cache file's path; the library resolves the Uri to a file through the context.
            return mUriContent.getPath();
        }
    }
}
