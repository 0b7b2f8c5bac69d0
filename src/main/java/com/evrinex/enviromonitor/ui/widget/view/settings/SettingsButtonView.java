/*
 * Binds an OptionData by putting its title on the button. Clicks on the button are forwarded to
 * the row itself.
 */
package com.evrinex.enviromonitor.ui.widget.view.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.view.settings.data.OptionData;

/**
 * Settings row shown as a button (replace, delete); a tap on the button counts as a tap on the
 * row.
 */
public class SettingsButtonView extends AbstractSettingsView {

	private Button mButton;

	public SettingsButtonView(@NonNull final Context context) {
		this(context, null);
	}

	public SettingsButtonView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SettingsButtonView(@NonNull final Context context, @Nullable final AttributeSet attrs,
							  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mButton = findViewById(R.id.button_action);
		// The button would otherwise keep the tap to itself. performClick runs the row's own
		// OnClickListener, so a list that listens on the row, as BindableAdapter's holders do,
		// gets the row's view and resolves the item from its tag.
		mButton.setOnClickListener(v -> performClick());
	}

	@Override
	public void bind(final OptionData model) {
		mButton.setText(model.getTitle());
	}
}
