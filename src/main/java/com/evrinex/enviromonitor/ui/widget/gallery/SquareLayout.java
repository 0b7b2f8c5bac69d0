/*
 * Forces a square shape by measuring with the width spec for both dimensions.
 */
package com.evrinex.enviromonitor.ui.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RelativeLayout as high as it is wide, for the cells of the device gallery grid.
 */
public class SquareLayout extends RelativeLayout {

	public SquareLayout(@NonNull final Context context) {
		this(context, null);
	}

	public SquareLayout(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SquareLayout(@NonNull final Context context, @Nullable final AttributeSet attrs,
						final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The width spec is passed as the height spec, so the height gets the same mode and size
		// as the width. For example, with a width of 120 px and mode EXACTLY, the layout becomes
		// 120 by 120 px whatever height the parent offers.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
