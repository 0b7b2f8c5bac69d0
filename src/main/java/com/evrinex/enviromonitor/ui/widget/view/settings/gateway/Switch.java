package com.evrinex.enviromonitor.ui.widget.view.settings.gateway;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.evrinex.enviromonitor.R;

/**
 * The app's on/off switch (permission read/write, unit ft/m), a SwitchCompat.
 */
public class Switch extends SwitchCompat {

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
}
