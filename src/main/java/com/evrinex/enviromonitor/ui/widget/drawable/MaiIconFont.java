/*
 * Defines an Iconics icon font. The super call gives its name and the "mai" prefix, each
 * registerIcon maps an icon key to one character, and getTypeface loads the font whose glyphs draw
 * those characters.
 */
package com.evrinex.enviromonitor.ui.widget.drawable;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.mikepenz.iconics.typeface.GenericFont;

import solnero.android.altoros.solnero.R;

/**
 * The icon font behind the "mai-" icons of {@link com.mikepenz.iconics.IconicsDrawable}, which
 * Iconics registers from the string resource define_font_mai. Each icon is one plain solid glyph
 * of the app's icon font.
 */
public class MaiIconFont extends GenericFont {

	public MaiIconFont() {
		super("Mai", "EnviroMonitor", "mai", "");
		registerIcon("arrow_back", '\u25C0');
		registerIcon("gateway", '\u25A0');
		registerIcon("node", '\u25C6');
		registerIcon("weatherstation", '\u25B2');
		registerIcon("site", '\u25BC');
		registerIcon("mapping", '\u25CF');
		registerIcon("person", '\u25CF');
	}

	@Override
	public Typeface getTypeface(final Context context) {
		// ResourcesCompat loads font resources on older API levels as well, and it gives the same
		// Typeface for every icon of this font.
		return ResourcesCompat.getFont(context, R.font.davisicons);
	}
}
