/*
 * Animates one ImageView between a thumbnail's position and its own full layout bounds, and keeps
 * the state that both directions share. zoomImageIn loads the image with Glide, records the
 * thumbnail's bounds and scale in mStartBounds and mStartScale, hides the thumbnail and animates
 * outward. onBackPressed reuses those values to animate back, then hides the full view and shows
 * the thumbnail again. Only one animation runs at a time, because each one starts by cancelling
 * mCurrentAnimator. All positions are taken relative to the full view's parent.
 */
package com.evrinex.enviromonitor.ui.fragments.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Image;
import com.evrinex.enviromonitor.utils.glide.GlideApp;

/**
 * Zooms a gallery thumbnail into the full-size image view and back: the image view grows from the
 * thumbnail's bounds to its own, and shrinks back onto the thumbnail when the back key closes it.
 */
public class ImageZoomProcessor {
    private static final int ANIMATION_DURATION_MS = 300;

    private final ImageView mExpandedImage;
    /**
     * The thumbnail currently zoomed, made invisible while its image is open; it is null after
     * erase.
     */
    private View mThumbView;
    /**
     * The running zoom, if any; it is cleared when the zoom ends or is cancelled.
     */
    private Animator mCurrentAnimator;
    /**
     * Thumbnail bounds in the parent's coordinates, kept for the zoom back.
     */
    private final Rect mStartBounds = new Rect();
    /**
     * Ratio of the thumbnail's width to the full width, e.g. 200 px over 1000 px gives 0.2.
     */
    private float mStartScale;

    public ImageZoomProcessor(@NonNull ImageView expandedImage) {
        mExpandedImage = expandedImage;
    }

    /**
     * Shows the image in the full-size view, growing from the thumbnail; a null image does
     * nothing.
     */
    public void zoomImageIn(@Nullable Image image, @NonNull View thumbView) {
        if (image == null) {
            return;
        }
        // Stops a zoom that is still running, so two animator sets never move the view at once.
        cancelAnimation();
        mThumbView = thumbView;
        // Loads asynchronously, so the zoom may start before the picture appears.
        GlideApp.with(ThisApplication.get()).load(image.getUrl()).fitCenter().into(mExpandedImage);

        Rect finalBounds = new Rect();
        Point globalOffset = new Point();
        thumbView.getGlobalVisibleRect(mStartBounds);
        ((View) mExpandedImage.getParent()).getGlobalVisibleRect(finalBounds, globalOffset);
        // The global rects are shifted by the parent's global offset into parent coordinates,
        // which is what View.X and View.Y measure. For example, a parent at global (0, 200) and a
        // thumbnail at global (40, 500) give a start of (40, 300).
        mStartBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // Only the width sets the scale, and the same factor is used on both axes. An empty target
        // width falls back to 1, which avoids dividing by zero.
        mStartScale = finalBounds.width() > 0 ? (float) mStartBounds.width() / finalBounds.width() : 1f;

        // The thumbnail is hidden so the growing image seems to lift out of it.
        thumbView.setAlpha(0f);
        mExpandedImage.setVisibility(View.VISIBLE);
        // Scaling from the top-left corner keeps that corner on the animated X and Y positions.
        mExpandedImage.setPivotX(0f);
        mExpandedImage.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mExpandedImage, View.X, mStartBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedImage, View.Y, mStartBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedImage, View.SCALE_X, mStartScale, 1f))
                .with(ObjectAnimator.ofFloat(mExpandedImage, View.SCALE_Y, mStartScale, 1f));
        start(set, null);
    }

    /**
     * Shrinks an open image back onto its thumbnail. True when an image was open, so the back
     * press is used up.
     */
    public boolean onBackPressed() {
        if (mExpandedImage.getVisibility() != View.VISIBLE) {
            return false;
        }
        cancelAnimation();
        AnimatorSet set = new AnimatorSet();
        // Animators given a single value start from the view's current values, so a zoom cancelled
        // halfway shrinks back from wherever it stopped.
        set.play(ObjectAnimator.ofFloat(mExpandedImage, View.X, mStartBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedImage, View.Y, mStartBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedImage, View.SCALE_X, mStartScale))
                .with(ObjectAnimator.ofFloat(mExpandedImage, View.SCALE_Y, mStartScale));
        // hide runs only if this zoom back finishes; if it is cancelled, the view stays visible.
        start(set, this::hide);
        return true;
    }

    /**
     * Stops any zoom and forgets the thumbnail, e.g. when the view is destroyed.
     */
    public void erase() {
        // Only cancels and drops the reference; visibility and alpha are left unchanged.
        cancelAnimation();
        mThumbView = null;
    }

    private void start(AnimatorSet set, @Nullable Runnable onEnd) {
        set.setDuration(ANIMATION_DURATION_MS);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because Android also calls onAnimationEnd after a cancel. Without this
            // flag, a cancelled zoom back would still run hide.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if it still points at this set, so an animation started
                // since then is not forgotten.
                if (mCurrentAnimator == animation) {
                    mCurrentAnimator = null;
                }
                if (onEnd != null && !mCancelled) {
                    onEnd.run();
                }
            }
        });
        set.start();
        // Stored after start(); cancelAnimation reads it to stop this set.
        mCurrentAnimator = set;
    }

    private void hide() {
        mExpandedImage.setVisibility(View.GONE);
        // Null after erase; in that case only the full view is hidden.
        if (mThumbView != null) {
            mThumbView.setAlpha(1f);
        }
    }

    private void cancelAnimation() {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
            mCurrentAnimator = null;
        }
    }
}
