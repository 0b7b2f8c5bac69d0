/*
 * Shows a three-dot loading indicator that pops the dots in one at a time, shrinks them all away,
 * then starts again. The constructor inflates the layout, reads the size and colour attributes,
 * and tints and trims the dot images. Attaching to a window starts the cycle. From then on, the
 * listeners keep calling updateChildVisibility as each animation ends. The step counter and hide
 * counter are shared between the two listeners, and detaching cancels every dot animation.
 */
package com.evrinex.enviromonitor.ui.widget.threedot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;

public class ThreeDotView extends LinearLayout {

	private static final int MAX_COUNT = 3;
	private static final int DEFAULT_ANIMATION_DURATION = 300;
	private static final int ANIMATION_START_POSITION = 1;
	/**
	 * Steps 1 to 3 show that many dots, and step 4 hides them all.
	 */
	private static final int MAX_STEPS = MAX_COUNT + 1;

	private ViewGroup mThreeDotContainer;
	/**
	 * Current step, from 1 to MAX_STEPS; it is not reset on detach, so a reattached view resumes
	 * at the step it stopped on.
	 */
	private int mAnimationCount = ANIMATION_START_POSITION;
	/**
	 * Counts finished shrink animations so the cycle restarts only once every dot has shrunk.
	 */
	private int mHiddenCount = 0;
	private ViewPropertyAnimator mAnimator;

	private Type mType = Type.NORMAL;
	private ColorTheme mColorTheme = ColorTheme.LIGHT;

	public enum Type {
		NORMAL,
		SMALL
	}

	public enum ColorTheme {
		LIGHT, DARK
	}

	public ThreeDotView(@NonNull final Context context) {
		this(context, null);
	}

	public ThreeDotView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThreeDotView(@NonNull final Context context,
						@Nullable final AttributeSet attrs,
						final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Inflation must come first because updateAppearance reads the container's children.
		init();
		initFromAttrs(context, attrs);
		updateAppearance();
	}

	private void init() {
		inflate(getContext(), R.layout.view_three_dot, this);
		mThreeDotContainer = findViewById(R.id.three_dot_container);
	}

	private void initFromAttrs(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		@SuppressLint("Recycle")
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				solnero.android.altoros.solnero.R.styleable.ThreeDotView);

		// attribute index 1 is the type, index 0 the color theme
		int typeIndex = typedArray.getInt(1, 0);
		int colorThemeIndex = typedArray.getInt(0, 0);

		typedArray.recycle();

		// Throws if the attribute value is beyond the enum's range.
		mType = Type.values()[typeIndex];
		mColorTheme = ColorTheme.values()[colorThemeIndex];
	}

	private void updateAppearance() {
		int color = ContextCompat
				.getColor(getContext(), mColorTheme == ColorTheme.DARK ? R.color.color_primary_dark :
						android.R.color.white);

		Drawable largeDrawable = getTintedDrawable(getContext(),
				ContextCompat.getDrawable(getContext(), R.drawable.ic_progress_round),
				color);

		Drawable smallDrawable = getTintedDrawable(getContext(),
				ContextCompat.getDrawable(getContext(), R.drawable.ic_progress_round_small),
				color);

		Drawable normalDrawable = mType == Type.SMALL ? smallDrawable : largeDrawable;

		switch (mType) {
			case NORMAL:
				// NORMAL keeps the first three children and removes every later one, walking
				// backwards so indices stay valid.
				for (int index = mThreeDotContainer.getChildCount() - 1; index >=
						MAX_COUNT; index--) {
					ImageView imageView = (ImageView) mThreeDotContainer.getChildAt(index);
					mThreeDotContainer.removeView(imageView);
				}
				break;
			case SMALL:
				for (int index = 0; index < MAX_COUNT; index++) {
					// Always removes index 0 because the remaining children shift down after each
					// removal, so SMALL drops the first three children.
					ImageView imageView = (ImageView) mThreeDotContainer.getChildAt(0);
					mThreeDotContainer.removeView(imageView);
				}
				break;
		}

		// At least three children must remain after trimming, or getChildAt returns null here.
		for (int index = 0; index < MAX_COUNT; index++) {
			ImageView imageView = (ImageView) mThreeDotContainer.getChildAt(index);
			imageView.setImageDrawable(normalDrawable);
			imageView.setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		updateChildVisibility(mAnimationCount);
	}

	@Override
	protected void onDetachedFromWindow() {
		for (int i = 0; i < mThreeDotContainer.getChildCount(); i++) {
			ViewPropertyAnimator animator = mThreeDotContainer.getChildAt(i).animate();
			// The listener is cleared before cancel so the cancellation's end callback does not
			// advance the step.
			animator.setListener(null);
			animator.cancel();
		}
		mAnimator = null;
		mHiddenCount = 0;
		super.onDetachedFromWindow();
	}

	private void updateChildVisibility(int animationCount) {
		// Step 4 shrinks everything instead of showing dots.
		if (animationCount == MAX_STEPS) {
			hideAllChildren();
		} else {
			for (int i = 0; i < mThreeDotContainer.getChildCount(); i++) {
				if (i < animationCount) {

					// Only the newest dot of this step grows from zero scale after a 300 ms delay
					// over 150 ms; earlier dots stay at full size.
					if (i == (animationCount - 1)) {
						mThreeDotContainer.getChildAt(i).setScaleX(0.0f);
						mThreeDotContainer.getChildAt(i).setScaleY(0.0f);

						mAnimator = mThreeDotContainer.getChildAt(i).animate().setStartDelay(
								DEFAULT_ANIMATION_DURATION).scaleX(1.0f).scaleY(1.0f).
								setDuration(DEFAULT_ANIMATION_DURATION / 2).
								setListener(mAnimationListener);
					}

					mThreeDotContainer.getChildAt(i).setVisibility(VISIBLE);
				} else {
					mThreeDotContainer
							.getChildAt(i)
							.setVisibility(INVISIBLE);
				}
			}
		}
	}

	private void hideAllChildren() {
		for (int i = 0; i < mThreeDotContainer.getChildCount(); i++) {
			final View view = mThreeDotContainer.getChildAt(i);
			view.setScaleX(1);
			view.setScaleY(1);
			// Each dot shrinks over 150 ms, and its end is counted by mHideAnimationListener.
			view.animate().scaleY(0.0f).scaleX(0.0f).setDuration(DEFAULT_ANIMATION_DURATION / 2).setListener(mHideAnimationListener);
		}
	}

	@NonNull
	public static Drawable getTintedDrawable(@NonNull final Context context,
											 @NonNull final Drawable inputDrawable,
											 @ColorInt final int color) {
		Drawable drawable = inputDrawable;
		Drawable.ConstantState constantState = drawable.getConstantState();
		if (constantState != null) {
			// A mutated copy from the constant state keeps the colour filter from tinting other
			// drawables loaded from the same resource.
			drawable = drawable.getConstantState().newDrawable(context.getResources()).mutate();
		}
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return drawable;
	}

	private AnimatorListenerAdapter mAnimationListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// Cancels the finished animator and drops its listener so that view's animator no
			// longer reports to this listener.
			if (mAnimator != null) {
				mAnimator.cancel();
				mAnimator.setListener(null);
			}

			mAnimationCount++;
			updateChildVisibility(mAnimationCount);

			// The reset comes after updateChildVisibility. For example, step 3 ends, the count
			// becomes 4 and triggers hideAllChildren, and then the count drops back to 1 for the
			// restart.
			if (mAnimationCount >= MAX_STEPS) {
				mAnimationCount = ANIMATION_START_POSITION;
			}
		}
	};

	private AnimatorListenerAdapter mHideAnimationListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(final Animator animation) {
			super.onAnimationEnd(animation);
			mHiddenCount++;
			// Waits for all three shrink animations, then restarts at the current step, normally
			// 1, and clears the counter for the next cycle.
			if (mHiddenCount >= MAX_COUNT) {
				updateChildVisibility(mAnimationCount);
				mHiddenCount = 0;
			}
		}
	};
}
