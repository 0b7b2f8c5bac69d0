/*
 * Leaves bind to each subclass and offers only the three-argument constructor, so every subclass
 * must chain to it, as SettingsButtonView does.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.ui.widget.view.Bindable;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

/**
 * Base of the rows of a device's settings list, each showing one option.
 */
public abstract class AbstractSettingsView extends RelativeLayout implements Bindable<OptionData> {

	public AbstractSettingsView(@NonNull final Context context, @Nullable final AttributeSet attrs,
								final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
