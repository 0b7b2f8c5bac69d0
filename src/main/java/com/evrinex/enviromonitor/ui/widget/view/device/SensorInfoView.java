/*
 * Shows a sensor's make and model in two text views. Both are found after XML inflation and filled
 * by bind from a SensorInfo.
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

public class SensorInfoView extends RelativeLayout implements Bindable<SensorInfo> {

	private TextView mMake;
	private TextView mModel;

	public SensorInfoView(@NonNull final Context context) {
		this(context, null);
	}

	public SensorInfoView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensorInfoView(@NonNull final Context context, @Nullable final AttributeSet attrs,
						  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// These children come from the XML this view is inflated from, so bind must run after
		// inflation completes.
		mMake = findViewById(R.id.sensor_make_title);
		mModel = findViewById(R.id.sensor_model_value);
	}

	@Override
	public void bind(final SensorInfo model) {
		// A null model throws here. Make and model are passed to setText as returned by
		// SensorInfo.
		mMake.setText(model.getMake());
		mModel.setText(model.getModel());
	}
}
