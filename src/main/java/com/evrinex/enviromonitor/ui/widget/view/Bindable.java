/*
 * Row views implement this, and BindableAdapter's holders call bind each time a row is reused for
 * another item.
 */
package com.evrinex.enviromonitor.ui.widget.view;

/**
 * A view that shows one model object.
 */
public interface Bindable<T> {

	void bind(T model);
}
