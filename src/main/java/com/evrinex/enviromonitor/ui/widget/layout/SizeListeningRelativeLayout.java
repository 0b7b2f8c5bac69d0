/*
 * Forwards every onSizeChanged call to one optional listener, after RelativeLayout's own handling,
 * with the new and old width and height in pixels.
 */
package com.evrinex.enviromonitor.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard resizes the window.
 */
public class SizeListeningRelativeLayout extends RelativeLayout {

	/**
	 * Only one listener is kept. A second call to setOnSizeChangeListener replaces the first, and
	 * null removes it.
	 */
	private OnSizeChangeListener mOnSizeChangeListener;

	public SizeListeningRelativeLayout(@NonNull final Context context) {
		this(context, null);
	}

	public SizeListeningRelativeLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SizeListeningRelativeLayout(@NonNull final Context context, @Nullable final AttributeSet attrs,
									   final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnSizeChangeListener(final OnSizeChangeListener onSizeChangeListener) {
		mOnSizeChangeListener = onSizeChangeListener;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout also reports a change, with oldw and oldh of 0. A listener can use
		// those zeros to tell the first layout apart from a later resize.
		if (mOnSizeChangeListener != null) {
			mOnSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public interface OnSizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
}
