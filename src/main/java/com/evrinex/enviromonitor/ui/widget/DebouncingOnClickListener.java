/*
 * Runs a subclass's doClick for the first click only, and turns clicks off for every instance
 * until the main thread has run ENABLE_AGAIN.
 */
package com.evrinex.enviromonitor.ui.widget;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Click listener that ignores further clicks, on any view using one, until the current click has
 * been handled and the main thread has moved on; this stops double taps from running an action
 * twice.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

	/**
	 * Static, so it is shared by every listener. It is read and written only from onClick and the
	 * runnable that onClick posts, and both run on the UI thread.
	 */
	private static boolean enabled = true;

	private static final Runnable ENABLE_AGAIN = () -> enabled = true;

	@Override
	public final void onClick(final View v) {
		if (enabled) {
			enabled = false;
			v.post(ENABLE_AGAIN);
			doClick(v);
		}
	}

	public abstract void doClick(@NonNull View v);
}
