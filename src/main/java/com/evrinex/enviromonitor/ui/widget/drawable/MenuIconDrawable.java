/*
 * Every instance starts with 2 dp of padding, so callers set only the icon, colour and size.
 */
package com.evrinex.enviromonitor.ui.widget.drawable;

import android.content.Context;

import com.mikepenz.iconics.IconicsDrawable;

/**
 * Icon-font drawable for the entries of the drawer menu, with the padding of the toolbar icons.
 */
public class MenuIconDrawable extends IconicsDrawable {

	public MenuIconDrawable(final Context context) {
		super(context);
		paddingDp(2);
	}
}
