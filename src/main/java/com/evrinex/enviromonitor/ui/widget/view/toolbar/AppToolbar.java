/*
 * Styles a Toolbar at construction with the primary background and the navigation icon colour for
 * the title, then recolours every menu item whenever a menu is inflated. updateStyle rebuilds each
 * title as a coloured span and tints each icon, fading disabled items by swapping the colour's
 * alpha. Code that changes items later must call updateStyle again, because nothing else reapplies
 * the colours.
 */
package com.evrinex.enviromonitor.ui.widget.view.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.evrinex.enviromonitor.R;

/**
 * The app's toolbar: primary background, white title and menu items; disabled items are drawn
 * faded. The menu is the one the layout names with app:menu.
 */
public class AppToolbar extends Toolbar {

	/**
	 * Alpha byte given to disabled items. ColorUtils.setAlphaComponent replaces the colour's own
	 * alpha with it rather than scaling it.
	 */
	private static final int DISABLED_ALPHA = 0x61;

	public AppToolbar(@NonNull final Context context) {
		this(context, null);
	}

	public AppToolbar(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, R.attr.toolbarStyle);
	}

	public AppToolbar(@NonNull final Context context, @Nullable final AttributeSet attrs,
					  final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setBackgroundColor(ContextCompat.getColor(context, R.color.color_primary));
		setTitleTextColor(ContextCompat.getColor(context, R.color.navigation_icon_color));
	}

	/**
	 * Also runs for the layout's app:menu, from Toolbar's constructor.
	 */
	@Override
	public void inflateMenu(@MenuRes final int resId) {
		// Inflate first, so that updateStyle walks the newly added items.
		super.inflateMenu(resId);
		updateStyle();
	}

	/**
	 * Colours the menu items after their titles, enabled state or visibility changed.
	 */
	public void updateStyle() {
		final int color = ContextCompat.getColor(getContext(), R.color.navigation_icon_color);
		final Menu menu = getMenu();
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			final int itemColor = item.isEnabled() ? color : ColorUtils.setAlphaComponent(color, DISABLED_ALPHA);
			if (item.getTitle() != null) {
				// A fresh SpannableString built from the plain text drops any earlier span, so
				// repeated calls replace the colour instead of stacking spans.
				final SpannableString title = new SpannableString(item.getTitle().toString());
				title.setSpan(new ForegroundColorSpan(itemColor), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				item.setTitle(title);
			}
			final Drawable icon = item.getIcon();
			if (icon != null) {
				// mutate keeps the tint on this item's drawable instead of spreading it to other
				// users of the same drawable resource.
				final Drawable tinted = DrawableCompat.wrap(icon.mutate());
				DrawableCompat.setTint(tinted, itemColor);
				item.setIcon(tinted);
			}
		}
	}
}
