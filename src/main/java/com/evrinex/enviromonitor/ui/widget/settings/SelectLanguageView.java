/*
 * Adds nothing to RelativeLayout. The constructors only chain to the three-argument one, so the
 * class can be used as a layout tag while its children come from the XML that uses it.
 */
package com.evrinex.enviromonitor.ui.widget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A row of the language list: a language name (language_title) and a check icon
 * (language_check_icon).
 */
public class SelectLanguageView extends RelativeLayout {

	public SelectLanguageView(@NonNull final Context context) {
		this(context, null);
	}

	public SelectLanguageView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectLanguageView(@NonNull final Context context, @Nullable final AttributeSet attrs,
							  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
