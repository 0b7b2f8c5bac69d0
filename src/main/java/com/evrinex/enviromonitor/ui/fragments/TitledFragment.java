/*
 * Hooks into BaseFragment's initComponents to find the toolbar once the view exists. It then sets
 * the toolbar up from two overridable methods: getScreenTitle for the text and onNavigationClick
 * for the back arrow.
 */
package com.evrinex.enviromonitor.ui.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;
import com.mikepenz.iconics.IconicsDrawable;

/**
 * Base for screens with a toolbar (id toolbar) in their layout: the toolbar shows the screen title
 * and a back button that calls onNavigationClick. The menu items come from the toolbar's
 * app:menu in the layout. Layouts without such a toolbar leave mToolbar null.
 */
public abstract class TitledFragment extends BaseFragment {

    protected AppToolbar mToolbar;

    @Override
    protected void initComponents(@NonNull final View view) {
        // A subclass that overrides initComponents has to call this version for mToolbar to be
        // set; any code that runs earlier sees it as null.
        mToolbar = view.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setTitle(getScreenTitle());
            // The arrow is drawn from an icon font at 24dp with 2dp padding and is tinted from
            // navigation_icon_color, so it follows that color resource.
            mToolbar.setNavigationIcon(new IconicsDrawable(requireContext())
                    .icon("mai-arrow_back")
                    .paddingDp(2)
                    .sizeDp(24)
                    .color(ContextCompat.getColor(requireContext(), R.color.navigation_icon_color)));
            mToolbar.setNavigationOnClickListener(v -> onNavigationClick());
        }
    }

    protected AppToolbar getMToolbar() {
        return mToolbar;
    }

    /**
     * The toolbar title; a screen without a title of its own (e.g. the PaymentFragment base) shows
     * none.
     */
    protected String getScreenTitle() {
        return null;
    }

    /**
     * Called by the toolbar's navigation button; by default the screen leaves the back stack.
     */
    protected void onNavigationClick() {
        popBackstack(1);
    }
}
