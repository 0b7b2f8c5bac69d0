/*
 * View binding for a screen that holds a ViewPager2 of pages and an overlaid progress bar. inflate
 * always inflates the layout unattached, adds the root itself when asked, and then calls bind.
 * bind looks up each required child by ID and fails fast with the resource name of the first view
 * it cannot find. A binding that exists therefore holds both views.
 */
package com.evrinex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.evrinex.common.R;

/**
 * Binding for the login_activity layout, whose root must be a FrameLayout with the page pager and
 * progress bar children.
 */
public final class LoginActivityBinding implements ViewBinding {
    /**
     * Typed as FrameLayout, so bind must be given a root of that type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 loginViewPager;

    @NonNull
    public final ProgressBar progress;

    private LoginActivityBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 loginViewPager,
            @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.loginViewPager = loginViewPager;
        this.progress = progress;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still uses parent for layout params, and returns the
        // layout's root rather than the parent.
        View root = inflater.inflate(R.layout.login_activity, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null, or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginActivityBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a failed lookup break out while id still holds the ID that was
        // missing.
        missingId: {
            id = R.id.login_view_pager;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself.
            ViewPager2 loginViewPager = ViewBindings.findChildViewById(rootView, id);
            if (loginViewPager == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a FrameLayout, even when both children
            // were found.
            return new LoginActivityBinding((FrameLayout) rootView, loginViewPager, progress);
        }
        // getResourceName gives the package-qualified name, such as package:id/progress, for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
