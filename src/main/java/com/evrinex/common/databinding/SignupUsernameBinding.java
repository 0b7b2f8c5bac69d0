/*
 * Wraps an inflated signup_username view tree and takes its required screen child by id, so
 * callers reach it as a field. Both inflate methods go through bind, which fails with the missing
 * id's resource name when the child is absent.
 */
package com.evrinex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.common.R;
import com.evrinex.login.view.LoginEditTextView;

/**
 * Binding for the signup_username layout, whose root must be a FrameLayout holding the page's
 * LoginEditTextView.
 */
public final class SignupUsernameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LoginEditTextView screen;

    private SignupUsernameBinding(@NonNull FrameLayout rootView, @NonNull LoginEditTextView screen) {
        this.rootView = rootView;
        this.screen = screen;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SignupUsernameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SignupUsernameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false always returns the layout's own root, which bind
        // needs; adding it to the parent afterwards keeps that root rather than the parent being
        // returned.
        View root = inflater.inflate(R.layout.signup_username, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SignupUsernameBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a failed lookup break out to one shared throw, which reports the
        // resource name of the id that was last tried.
        missingId: {
            id = R.id.screen;
            LoginEditTextView screen = ViewBindings.findChildViewById(rootView, id);
            if (screen == null) {
                break missingId;
            }

            // A root of any other view class makes this cast throw ClassCastException.
            return new SignupUsernameBinding((FrameLayout) rootView, screen);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
