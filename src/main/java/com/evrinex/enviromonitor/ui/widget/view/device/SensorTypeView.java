/*
 * Shows one SensorInfo in a single title view found after inflation. Whether the title is the type
 * or the make depends on the model's count of makes.
 */
package com.evrinex.enviromonitor.ui.widget.view.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.widget.view.Bindable;

/**
 * Row of the sensor catalogue: a sensor type, or one make of a type.
 */
public class SensorTypeView extends RelativeLayout implements Bindable<SensorInfo> {

	private TextView mTitle;

	public SensorTypeView(@NonNull final Context context) {
		this(context, null);
	}

	public SensorTypeView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensorTypeView(@NonNull final Context context, @Nullable final AttributeSet attrs,
						  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up here because the layout's children exist only now; if bind ran before
		// inflation finished, mTitle would still be null.
		mTitle = findViewById(R.id.sensor_type_title);
	}

	/**
	 * Only the list of types carries a count of makes; the list of one type's makes has none, and
	 * its rows show the make.
	 */
	@Override
	public void bind(final SensorInfo model) {
		// For example, a model with a count of 3 shows its type, while a count of 0, or a negative
		// count, shows its make.
		mTitle.setText(
				model.getMekeCountByType() > 0 ? model.getType() : model.getMake());
	}
}
