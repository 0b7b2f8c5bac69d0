/*
 * Builds four plain child views at construction and colours each one on or off. setSelected gives
 * the activated colour to the children whose index appears among its arguments, and the grey
 * colour to the rest. The constructor's call with no arguments starts all four off.
 */
package com.evrinex.enviromonitor.ui.widget.view.device;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;

/**
 * The four DIP switches of a weather station transmitter, in a row; the selected ones are shown
 * switched on.
 */
public class DeviceOutputsView extends LinearLayout {

	private static final int OUTPUTS_COUNT = 4;
	private static final int OUTPUT_SIZE_DP = 12;

	public DeviceOutputsView(@NonNull final Context context) {
		this(context, null);
	}

	public DeviceOutputsView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeviceOutputsView(@NonNull final Context context, @Nullable final AttributeSet attrs,
							 final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		// Converts 12 dp to pixels. At a density of 2, each output is 24 px wide and 48 px tall,
		// with a 12 px end margin.
		final int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				OUTPUT_SIZE_DP, getResources().getDisplayMetrics()));
		for (int i = 0; i < OUTPUTS_COUNT; i++) {
			final LayoutParams params = new LayoutParams(size, size * 2);
			params.setMarginEnd(size / 2);
			addView(new View(context), params);
		}
		setSelected();
	}

	/**
	 * Switches on the outputs at the given indices (0 to 3) and off all others; no index switches
	 * every output off.
	 */
	public void setSelected(final int... outputs) {
		for (int i = 0; i < OUTPUTS_COUNT; i++) {
			boolean on = false;
			for (final int output : outputs) {
				// An index outside 0 to 3 matches no child and is ignored, and a repeated index
				// just switches the same output on again. For example, with outputs 1 and 3,
				// children 1 and 3 are on and children 0 and 2 are off.
				on |= output == i;
			}
			final View view = getChildAt(i);
			// Sets the selected state as well as the colour, so isSelected on each child agrees
			// with how it looks.
			view.setSelected(on);
			view.setBackgroundColor(ContextCompat.getColor(getContext(),
					on ? R.color.color_control_activated : R.color.ww_light_grey));
		}
	}
}
