/*
 * Shows one nearby device as a list row, with a title built from the device's string. The view
 * does not inflate its own layout. Its title child is looked up after XML inflation, so bind works
 * only after onFinishInflate.
 */
package com.evrinex.enviromonitor.ui.widget.view.device;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.view.Bindable;

public class NearbyDeviceView extends RelativeLayout implements Bindable<String> {

	private TextView mTitle;

	public NearbyDeviceView(@NonNull final Context context) {
		this(context, null);
	}

	public NearbyDeviceView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NearbyDeviceView(@NonNull final Context context, @Nullable final AttributeSet attrs,
							final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTitle = findViewById(R.id.list_item_nearby_title);
	}

	@Override
	public void bind(final String model) {
		// Drops the first two characters of model before formatting. For example, "AB1234" becomes
		// "1234". A model shorter than two characters throws.
		String title = getResources().getString(R.string.em_connect_nearby_serial, model.substring(2));
		mTitle.setText(title);
	}
}
