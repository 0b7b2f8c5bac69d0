/*
 * Binds a Device into three text views taken from the inflated layout. The make and model come
 * from the device's SensorInfo, and the port comes from the device itself.
 */
package com.evrinex.enviromonitor.ui.widget.view.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.device.SensorInfo;
import com.evrinex.enviromonitor.ui.widget.view.Bindable;

/**
 * Row of a node's sensor list: the sensor's make and model and the node port it is plugged into.
 */
public class SensorView extends RelativeLayout implements Bindable<Device> {

	private TextView mBrand;
	private TextView mName;
	private TextView mPort;

	public SensorView(@NonNull final Context context) {
		this(context, null);
	}

	public SensorView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SensorView(@NonNull final Context context, @Nullable final AttributeSet attrs,
					  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These views exist only after inflation, so the row must be inflated from XML before bind
		// is used.
		mBrand = findViewById(R.id.sensor_brand);
		mName = findViewById(R.id.sensor_name);
		mPort = findViewById(R.id.sensor_port);
	}

	@Override
	public void bind(final Device model) {
		// A sensor whose catalogue entry is missing still shows its port.
		final SensorInfo info = model.getSensorInfo();
		// With no SensorInfo, both texts are set to null, which TextView shows as empty. A reused
		// row therefore does not keep the previous sensor's names.
		mBrand.setText(info != null ? info.getMake() : null);
		mName.setText(info != null ? info.getModel() : null);
		mPort.setText(String.valueOf(model.getPort()));
	}
}
