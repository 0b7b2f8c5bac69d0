// Stand-in for the image cropper's CropImageActivity (com.canhub.cropper, old CropImage API, which
// no served version keeps): it shows the picture with its crop window (the largest centred window
// of the requested aspect ratio), and "OK" crops it for real into a JPEG file in the app's cache,
// returned as CropImage's result; back cancels.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Crops one picture. */
public class CropImageActivity extends Activity {
    private static final int JPEG_QUALITY = 90;

    private Bitmap mSource;
    private Rect mCropRect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        mSource = source != null ? decode(source) : null;
        // An unreadable picture also ends as a cancel here, whereas the library returns its error
        // result code.
        if (mSource == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropRect = cropRect(mSource.getWidth(), mSource.getHeight(),
                intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_X, 0),
                intent.getIntExtra(CropImage.CROP_IMAGE_EXTRA_ASPECT_RATIO_Y, 0));
        boolean oval = CropImageView.CropShape.OVAL.name()
                .equals(intent.getStringExtra(CropImage.CROP_IMAGE_EXTRA_SHAPE));

        // The window is fixed: unlike the library's crop view, it cannot be moved, resized,
        // rotated or flipped.
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(preview(mSource, mCropRect, oval));
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        crop.setOnClickListener(v -> crop());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(crop, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void crop() {
        Bitmap cropped = Bitmap.createBitmap(mSource, mCropRect.left, mCropRect.top,
                mCropRect.width(), mCropRect.height());
        try {
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException e) {
            // A failed write ends as a cancel, where the library would report an error result.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Nullable
    private Bitmap decode(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source)) {
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The largest window of ratio x:y centred in the picture; the whole picture without a ratio. */
    static Rect cropRect(int width, int height, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /** The picture with the outside of the crop window dimmed and the window outlined. */
    private static Bitmap preview(Bitmap source, Rect window, boolean oval) {
        Bitmap preview = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(preview);
        Paint dim = new Paint();
        dim.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(0, 0, preview.getWidth(), window.top, dim);
        canvas.drawRect(0, window.bottom, preview.getWidth(), preview.getHeight(), dim);
        canvas.drawRect(0, window.top, window.left, window.bottom, dim);
        canvas.drawRect(window.right, window.top, preview.getWidth(), window.bottom, dim);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        outline.setStrokeWidth(Math.max(2f, preview.getWidth() / 200f));
        if (oval) {
            canvas.drawOval(new RectF(window), outline);
        } else {
            canvas.drawRect(window, outline);
        }
        return preview;
    }
}
