/*
 * Renders a three-slot breadcrumb bar whose labels depend on a position code. The position comes
 * from the layout attribute at construction or from setPosition. initViewsWithData maps it to
 * left, center and right strings. The left slot is enabled only when it has text. Tapping it pops
 * one entry from the back stack of the hosting MainActivity.
 */
package com.evrinex.enviromonitor.ui.widget.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.activity.MainActivity;

public class NavigationBar extends LinearLayout {

	/**
	 * Position codes read from the layout attribute and passed to setPosition. Each picks one
	 * label set in initViewsWithData.
	 */
	public static final int ITEM_HOME = 0;
	public static final int ITEM_GATEWAY = 1;
	public static final int ITEM_NODE = 2;
	public static final int ITEM_SENSOR = 3;
	public static final int ITEM_WEATHER_STATION = 4;
	public static final int ITEM_GATEWAY_NO_NEXT = 5;
	public static final int ITEM_NODE_NO_NEXT = 6;

	private TextView mLeft;
	private TextView mCenter;
	private TextView mRight;

	private int mPosition = ITEM_HOME;

	public NavigationBar(@NonNull final Context context,
						 @Nullable final AttributeSet attrs,
						 final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only this constructor runs init; the shorter ones chain here.
		init(attrs);
	}

	public NavigationBar(@NonNull final Context context) {
		this(context, null);
	}

	public NavigationBar(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(@Nullable final AttributeSet attrs) {
		inflate(getContext(), R.layout.view_navigation_bar_fix, this);
		initViews();
		initAttrs(attrs);
		initViewsWithData();
	}

	private void initViews() {
		mLeft = findViewById(R.id.navigation_item_left);
		mCenter = findViewById(R.id.navigation_item_center);
		mRight = findViewById(R.id.navigation_item_right);

		// Only the left slot reacts to clicks.
		mLeft.setOnClickListener(mOnClickListener);
	}

	private void initAttrs(@Nullable final AttributeSet attrs) {
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs,
				solnero.android.altoros.solnero.R.styleable.NavigationBar, 0, 0);

		// attribute index 0 is the position
		mPosition = ta.getInt(0, 0);

		ta.recycle();
	}

	private void initViewsWithData() {
		// A code outside 0 to 6 matches no case and leaves the labels as they were. For example,
		// ITEM_SENSOR shows node on the left, sensor in the center and nothing on the right.
		switch (mPosition) {
			case ITEM_HOME:
				setData(0, R.string.wl_station_usage_home, R.string.em_gateway_title);
				break;
			case ITEM_GATEWAY:
				setData(R.string.wl_station_usage_home, R.string.em_gateway_title, R.string.em_node_title);
				break;
			case ITEM_NODE:
				setData(R.string.em_gateway_title, R.string.em_node_title, R.string.dm_sensor);
				break;
			case ITEM_SENSOR:
				setData(R.string.em_node_title, R.string.dm_sensor, 0);
				break;
			case ITEM_WEATHER_STATION:
				setData(R.string.em_gateway_title, R.string.em_weatherstation_title, 0);
				break;
			case ITEM_GATEWAY_NO_NEXT:
				setData(R.string.em_gateway_title, R.string.em_navigation_item_gateway_no_next, 0);
				break;
			case ITEM_NODE_NO_NEXT:
				setData(R.string.em_node_title, R.string.em_navigation_item_node_no_next, 0);
				break;
		}
	}

	private void setData(@StringRes int left, @StringRes int center, @StringRes int right) {
		// A resource id of 0 means an empty slot. The center always gets a real resource.
		mLeft.setText(left == 0 ? "" : getContext().getString(left));
		mCenter.setText(center);
		mRight.setText(right == 0 ? "" : getContext().getString(right));

		// An empty left slot is disabled, so it cannot trigger the back navigation.
		mLeft.setEnabled(left != 0);
	}

	public void setPosition(int position) {
		mPosition = position;
		initViewsWithData();
	}


	private View.OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Navigates back only when the view's context is a MainActivity, popping one entry.
			if (v.getId() == R.id.navigation_item_left && getContext() instanceof MainActivity) {
				((MainActivity) getContext()).popBackStack(1);
			}
		}
	};
}
