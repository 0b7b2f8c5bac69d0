/*
 * Places an EditText and a clear button in a horizontal row. The button shows a glyph from the
 * icon font and empties the field when tapped. setEnabled switches between an editable field with
 * its own background and a bare, read-only look with the button gone. The text, typeface, size and
 * editor-action methods pass straight to the EditText, and getEditText exposes it for anything
 * else.
 */
package com.evrinex.enviromonitor.ui.widget.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.evrinex.enviromonitor.R;

import solnero.android.altoros.solnero.databinding.ViewEditableTextBinding;

/**
 * A text field that is shown as plain text while disabled; while enabled it can be edited and a
 * clear icon next to it empties it.
 */
public class EditableTextView extends LinearLayout {

	private ViewEditableTextBinding mBinding;
	private Drawable mTextBackground;

	public EditableTextView(@NonNull final Context context) {
		this(context, null);
	}

	public EditableTextView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditableTextView(@NonNull final Context context, @Nullable final AttributeSet attrs,
							final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The two-argument inflate attaches the layout's views directly to this LinearLayout, so
		// they follow its horizontal, vertically centred arrangement.
		mBinding = ViewEditableTextBinding.inflate(LayoutInflater.from(context), this);
		mBinding.editableTextViewClear.setTypeface(ResourcesCompat.getFont(context, R.font.davisicons));
		mBinding.editableTextViewClear.setText(R.string.em_ic_close);
		// The button cannot be tapped while disabled, because setEnabled makes it GONE then.
		mBinding.editableTextViewClear.setOnClickListener(v -> mBinding.editableTextViewText.setText(""));
		// This background is saved before setEnabled first runs, because disabling sets the
		// background to null and enabling must put this one back.
		mTextBackground = mBinding.editableTextViewText.getBackground();
		// Applies the state once after inflation, so a view declared disabled in XML starts
		// read-only and without the clear button.
		setEnabled(isEnabled());
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		mBinding.editableTextViewText.setEnabled(enabled);
		// A disabled EditText with no background reads as plain text.
		mBinding.editableTextViewText.setBackground(enabled ? mTextBackground : null);
		mBinding.editableTextViewClear.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public CharSequence getText() {
		return mBinding.editableTextViewText.getText();
	}

	public void setText(final CharSequence text) {
		mBinding.editableTextViewText.setText(text);
	}

	public Typeface getTypeface() {
		return mBinding.editableTextViewText.getTypeface();
	}

	public void setTypeface(final Typeface typeface) {
		mBinding.editableTextViewText.setTypeface(typeface);
	}

	public void setTextSize(@DimenRes final int textSizeRes) {
		// Takes a dimension resource, not a size. The resource is turned into whole pixels and set
		// with COMPLEX_UNIT_PX, so the size is not scaled a second time.
		mBinding.editableTextViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(textSizeRes));
	}

	public void setOnEditorActionLister(final TextView.OnEditorActionListener listener) {
		mBinding.editableTextViewText.setOnEditorActionListener(listener);
	}

	public EditText getEditText() {
		return mBinding.editableTextViewText;
	}
}
