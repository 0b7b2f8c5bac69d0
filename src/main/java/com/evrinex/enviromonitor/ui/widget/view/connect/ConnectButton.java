/*
 * Shows a connect button label that can switch to a spinning progress glyph. setProgress stores
 * the flag and calls updateState. That either starts an endless rotation of the text view, drawn
 * in the icon font, or cancels it and restores the plain label. The rotation animator is created
 * lazily and shared across calls. Attach restarts the spin if progress is on, and detach cancels
 * it.
 */
package com.evrinex.enviromonitor.ui.widget.view.connect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.evrinex.enviromonitor.R;

public class ConnectButton extends FrameLayout {

	private TextView mTextView;
	private boolean progress;
	private ObjectAnimator animator;

	public ConnectButton(@NonNull final Context context) {
		this(context, null);
	}

	public ConnectButton(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConnectButton(@NonNull final Context context, @Nullable final AttributeSet attrs,
						 final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(@NonNull final Context context) {
		inflate(context, R.layout.view_connect_button_fix, this);
		mTextView = findViewById(R.id.connect_button_text);
	}

	public boolean isProgress() {
		return progress;
	}

	public void setProgress(final boolean progress) {
		this.progress = progress;
		updateState(progress);
	}

	/**
	 * Only swaps the label text. It leaves the progress flag and the animator as they are.
	 */
	public void setNext(final boolean next) {
		updateTextView(false, R.dimen.text_size_14sp, next ? R.string.common_button_next : R.string.em_connect);
	}

	private void updateState(boolean progress) {
		ObjectAnimator animator = getAnimator();
		if (progress) {
			updateTextView(true, R.dimen.text_size_24sp, R.string.em_ic_progress);
			// Rotates one full turn per 2000 ms cycle, restarting forever, for as long as the view
			// shows progress.
			animator.setFloatValues(0f, 360f);
			animator.setRepeatCount(Animation.INFINITE);
			animator.start();
		} else {
			// When the animator is first created in this branch, getAnimator's start is undone
			// right away by the cancel below.
			animator.setFloatValues(0f);
			animator.setRepeatCount(0);
			animator.cancel();

			// Cancel leaves the text at whatever angle it had reached, so the rotation is reset
			// explicitly.
			mTextView.setRotation(0f);
			updateTextView(false, R.dimen.text_size_14sp, R.string.em_connect);
		}
	}

	private void updateTextView(boolean progress, int dimenRes, int connect) {
		// The dimension is already converted to pixels, so it is applied as pixels to avoid
		// scaling it a second time.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(dimenRes));
		mTextView.setTypeface(ResourcesCompat.getFont(getContext(), progress ? R.font.davisicons : R.font.merriweather_regular));
		mTextView.setText(connect);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A cancelled spin is restarted when the view returns to a window while still in progress.
		if (progress) {
			updateState(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	private ObjectAnimator getAnimator() {
		if (animator == null) {
			// Animates the text view's rotation property through its setter.
			animator = ObjectAnimator.ofFloat(mTextView, "rotation", 0f, 360f);
			animator.setDuration(2000);
			animator.setInterpolator(new LinearInterpolator());
			animator.setRepeatMode(ValueAnimator.RESTART);
			animator.start();
		}
		return animator;
	}

}
