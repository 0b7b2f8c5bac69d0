/*
 * Binds a WeatherStation into two text views found after inflation. The first always gets the same
 * string resource, and only the second depends on the model.
 */
package com.evrinex.enviromonitor.ui.widget.view.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.WeatherStation;
import com.evrinex.enviromonitor.ui.widget.view.Bindable;

/**
 * Row of the weather station catalogue: the kind of device and the station's model.
 */
public class WeatherStationView extends RelativeLayout implements Bindable<WeatherStation> {

	private TextView mMake;
	private TextView mModel;

	public WeatherStationView(@NonNull final Context context) {
		this(context, null);
	}

	public WeatherStationView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeatherStationView(@NonNull final Context context, @Nullable final AttributeSet attrs,
							  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMake = findViewById(R.id.ws_make_title);
		// Resolved once after inflation; bind depends on both ids being present in the layout.
		mModel = findViewById(R.id.ws_model_value);
	}

	@Override
	public void bind(final WeatherStation model) {
		// The same text for every station, so rows differ only in the model line below it.
		mMake.setText(R.string.em_weather_station);
		mModel.setText(model.getModel());
	}
}
