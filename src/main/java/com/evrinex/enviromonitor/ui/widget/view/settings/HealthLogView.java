/*
 * Binds a HealthLog into one text view. Its lastViewed value is formatted with the format from
 * DateUtils, then lowercased.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.HealthLog;
import com.evrinex.enviromonitor.ui.widget.view.Bindable;
import com.evrinex.enviromonitor.utils.DateUtils;

import java.util.Locale;

/**
 * Row of a device's health log: when the snapshot was taken, written like the title of its
 * details screen.
 */
public class HealthLogView extends RelativeLayout implements Bindable<HealthLog> {

	private TextView mValue;

	public HealthLogView(@NonNull final Context context) {
		this(context, null);
	}

	public HealthLogView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HealthLogView(@NonNull final Context context, @Nullable final AttributeSet attrs,
						 final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Resolved once after inflation, so bind works only on a row inflated from a layout that
		// contains this id.
		mValue = findViewById(R.id.log_value);
	}

	@Override
	public void bind(final HealthLog model) {
		// lastViewed is in milliseconds.
		mValue.setText(DateUtils.getLogDataDateFormat().format(model.getLastViewed())
				.toLowerCase(Locale.getDefault()));
	}
}
