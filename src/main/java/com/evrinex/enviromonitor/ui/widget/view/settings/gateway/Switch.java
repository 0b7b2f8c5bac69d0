/*
 * Gates the checked-change listener with a flag that is true only while a user touch or toggle is
 * being handled, so programmatic setChecked calls change the state without notifying anyone.
 * toggle and onTouchEvent raise the flag around the superclass call and clear it in finally. The
 * wrapped listener installed through setOnCheckedChangeListener reads the flag on every change.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings.gateway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.evrinex.enviromonitor.R;

/**
 * The app's on/off switch (permission read/write, unit ft/m), a SwitchCompat whose listener hears
 * the user's own toggles only: rows set isChecked as they are bound, and that is no change to send.
 */
public class Switch extends SwitchCompat {

	/**
	 * True only inside toggle or onTouchEvent. Any setChecked made outside them sees false, and
	 * the listener stays silent.
	 */
	private boolean mByUser;

	public Switch(@NonNull final Context context) {
		this(context, null);
	}

	public Switch(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, R.attr.switchStyle);
	}

	public Switch(@NonNull final Context context, @Nullable final AttributeSet attrs,
				  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setOnCheckedChangeListener(@Nullable final OnCheckedChangeListener listener) {
		// A null listener is passed through as null, so clearing the listener removes the wrapper
		// too.
		super.setOnCheckedChangeListener(listener == null ? null : (button, isChecked) -> {
			if (mByUser) {
				listener.onCheckedChanged(button, isChecked);
			}
		});
	}

	@Override
	public void toggle() {
		mByUser = true;
		// finally clears the flag even if the superclass throws, so a later programmatic change is
		// never reported as the user's.
		try {
			super.toggle();
		} finally {
			mByUser = false;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// A drag of the thumb sets the state from the touch, not through toggle.
		mByUser = true;
		try {
			return super.onTouchEvent(event);
		} finally {
			mByUser = false;
		}
	}
}
