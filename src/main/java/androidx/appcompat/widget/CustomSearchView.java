/*
 * Recolours a SearchView's query text, hint, search icon and close icon once the superclass
 * constructor has created those child views. All four take one colour resource, and the hint gets
 * the same colour at reduced alpha.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.evrinex.enviromonitor.R;

/**
 * SearchView for the app's toolbar (the action view of action_post_search): its text and icons
 * are drawn in the toolbar's colour. It lives in this package to reach SearchView's
 * package-private child views.
 */
public class CustomSearchView extends SearchView {

    /**
     * 0x99 is 153 of 255, about 60% opacity, so the hint reads fainter than typed text.
     */
    private static final int HINT_ALPHA = 0x99;

    public CustomSearchView(@NonNull final Context context) {
        super(context);
        final int color = ContextCompat.getColor(context, R.color.navigation_icon_color);
        mSearchSrcTextView.setTextColor(color);
        mSearchSrcTextView.setHintTextColor(ColorUtils.setAlphaComponent(color, HINT_ALPHA));
        ImageViewCompat.setImageTintList(mSearchButton, ColorStateList.valueOf(color));
        ImageViewCompat.setImageTintList(mCloseButton, ColorStateList.valueOf(color));
    }
}
