/*
 * Adds a single listener slot to a bindable row. The parameter's type argument is a wildcard, so a
 * listener of any item type is accepted.
 */
package com.evrinex.enviromonitor.ui.widget.view;

/**
 * A bindable row whose child controls (crown, radio, switch) report clicks with the bound model.
 */
public interface WithChildListener<T> extends Bindable<T> {

	void setOnChildClickListener(OnChildClickListener<?> onChildClickListener);

	interface OnChildClickListener<T> {
		void onCrownClick(T item);

		void onRadioClick(T item, boolean state);

		void onSwitchClick(T item, boolean state);
	}
}
