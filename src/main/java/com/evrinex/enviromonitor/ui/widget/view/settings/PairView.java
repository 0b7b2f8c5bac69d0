/*
 * Binds a PayloadResolver.Pair into two text views found after inflation. The title goes to the
 * key view and the already formatted value to the value view, so the row adds no formatting of its
 * own.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.commonble.bluetooth.events.PayloadResolver;
import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.view.Bindable;

/**
 * Row of a health snapshot: one decoded label and its value.
 */
public class PairView extends RelativeLayout implements Bindable<PayloadResolver.Pair> {

	private TextView mKey;
	private TextView mValue;

	public PairView(@NonNull final Context context) {
		this(context, null);
	}

	public PairView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PairView(@NonNull final Context context, @Nullable final AttributeSet attrs,
					final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Resolved once after inflation; bind depends on both ids being present in the layout.
		mKey = findViewById(R.id.health_key);
		mValue = findViewById(R.id.health_value);
	}

	@Override
	public void bind(final PayloadResolver.Pair model) {
		// Each bind replaces both texts, so a reused row never shows part of an earlier pair.
		mKey.setText(model.getTitle());
		mValue.setText(model.getFormattedValue());
	}
}
