/*
 * Inflates two text views into a vertical row. The first is filled once, at construction, from
 * android:text; after that, setSecondLineText is the only way to change either line.
 */
package com.evrinex.enviromonitor.ui.widget.twoline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solnero.android.altoros.solnero.databinding.ItemProfileFixBinding;

/**
 * A settings row of two lines: a title, taken from android:text, and a value below it.
 */
public class TwoLineText extends LinearLayout {

	private static final int[] ATTRS = {android.R.attr.text};

	private ItemProfileFixBinding mBinding;

	public TwoLineText(@NonNull final Context context) {
		this(context, null);
	}

	public TwoLineText(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoLineText(@NonNull final Context context, @Nullable final AttributeSet attrs,
					   final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		mBinding = ItemProfileFixBinding.inflate(LayoutInflater.from(context), this);
		// ATTRS has a single entry, so index 0 of the array is android:text, and defStyleAttr lets
		// a theme style supply the value.
		final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
		// getText returns null when the attribute is not set, which leaves the first line empty.
		mBinding.twoLineTextFirst.setText(a.getText(0));
		// The TypedArray is pooled, so it must be recycled once it has been read.
		a.recycle();
	}

	public void setSecondLineText(final String text) {
		mBinding.twoLineTextSecond.setText(text);
	}
}
