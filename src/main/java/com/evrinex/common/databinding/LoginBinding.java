/*
 * Typed access to the views of the login layout. inflate creates the layout unattached, attaches
 * it only on request, and then calls bind. bind finds each of fifteen required children by ID in a
 * fixed order and builds the binding from them, or throws naming the first ID it could not find.
 * Every public field is final and non-null, so a binding that exists holds all the views. The root
 * is reached through getRoot.
 */
package com.evrinex.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.common.R;

/**
 * Binding for the login layout (username or e-mail page), whose root must be a FrameLayout with the
 * header, the login and sign-up tabs, the entry field, newsletter box, links, Next and progress
 * children.
 */
public final class LoginBinding implements ViewBinding {
    /**
     * Kept private; getRoot returns it, and bind casts the given root to this type.
     */
    @NonNull
    private final FrameLayout rootView;
    /**
     * The entry field; its text is the user name or e-mail typed on this page.
     */
    @NonNull
    public final EditText etUsername;
    @NonNull
    public final TextView crossIcon;
    @NonNull
    public final TextView signUp;
    @NonNull
    public final TextView login;
    @NonNull
    public final TextView credential;
    @NonNull
    public final TextView next;
    @NonNull
    public final TextView nextArrow;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView tvMobilize;
    @NonNull
    public final TextView versionNumber;
    @NonNull
    public final LinearLayout blueBackground;
    @NonNull
    public final ImageView logImage;
    @NonNull
    public final ImageView signImage;
    /**
     * View binding names fields after layout IDs, so this name changes only together with the
     * newslatter_checkbox ID.
     */
    @NonNull
    public final CheckBox newslatterCheckbox;
    /**
     * Has the same ID name as the progress bar in login_activity. Each binding searches only
     * within its own root, so the two do not clash.
     */
    @NonNull
    public final ProgressBar progress;
    /**
     * Private, so instances come only from bind, which has already checked every view for null.
     */
    private LoginBinding(@NonNull FrameLayout rootView,
            @NonNull EditText etUsername,
            @NonNull TextView crossIcon,
            @NonNull TextView signUp,
            @NonNull TextView login,
            @NonNull TextView credential,
            @NonNull TextView next,
            @NonNull TextView nextArrow,
            @NonNull ImageView imageView,
            @NonNull TextView tvMobilize,
            @NonNull TextView versionNumber,
            @NonNull LinearLayout blueBackground,
            @NonNull ImageView logImage,
            @NonNull ImageView signImage,
            @NonNull CheckBox newslatterCheckbox,
            @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.etUsername = etUsername;
        this.crossIcon = crossIcon;
        this.signUp = signUp;
        this.login = login;
        this.credential = credential;
        this.next = next;
        this.nextArrow = nextArrow;
        this.imageView = imageView;
        this.tvMobilize = tvMobilize;
        this.versionNumber = versionNumber;
        this.blueBackground = blueBackground;
        this.logImage = logImage;
        this.signImage = signImage;
        this.newslatterCheckbox = newslatterCheckbox;
        this.progress = progress;
    }

    /**
     * Returns the FrameLayout itself, a narrower type than ViewBinding's View.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflated root gets no layout params from a parent.
     */
    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached, so root is the layout's own FrameLayout, never
        // the parent.
        View root = inflater.inflate(R.layout.login, parent, false);
        // Passing true with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID before searching. The first null breaks out of the block, and
        // id then names the missing view. Later lookups are skipped, so only the first missing
        // view is reported.
        missingId: {
            // The lookup order follows the field order, which decides which missing ID gets
            // reported when several are absent.
            id = R.id.et_username;
            EditText etUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsername == null) {
                break missingId;
            }

            // Typed TextView, so it must be a TextView or a subclass in the layout, or the
            // assignment fails with ClassCastException.
            id = R.id.cross_icon;
            TextView crossIcon = ViewBindings.findChildViewById(rootView, id);
            if (crossIcon == null) {
                break missingId;
            }

            id = R.id.sign_up;
            TextView signUp = ViewBindings.findChildViewById(rootView, id);
            if (signUp == null) {
                break missingId;
            }

            id = R.id.login;
            TextView login = ViewBindings.findChildViewById(rootView, id);
            if (login == null) {
                break missingId;
            }

            id = R.id.credential;
            TextView credential = ViewBindings.findChildViewById(rootView, id);
            if (credential == null) {
                break missingId;
            }

            id = R.id.next;
            TextView next = ViewBindings.findChildViewById(rootView, id);
            if (next == null) {
                break missingId;
            }

            id = R.id.next_arrow;
            TextView nextArrow = ViewBindings.findChildViewById(rootView, id);
            if (nextArrow == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.tv_mobilize;
            TextView tvMobilize = ViewBindings.findChildViewById(rootView, id);
            if (tvMobilize == null) {
                break missingId;
            }

            id = R.id.version_number;
            TextView versionNumber = ViewBindings.findChildViewById(rootView, id);
            if (versionNumber == null) {
                break missingId;
            }

            id = R.id.blue_background;
            LinearLayout blueBackground = ViewBindings.findChildViewById(rootView, id);
            if (blueBackground == null) {
                break missingId;
            }

            id = R.id.log_image;
            ImageView logImage = ViewBindings.findChildViewById(rootView, id);
            if (logImage == null) {
                break missingId;
            }

            id = R.id.sign_image;
            ImageView signImage = ViewBindings.findChildViewById(rootView, id);
            if (signImage == null) {
                break missingId;
            }

            // Typed CheckBox, so callers can read and set its checked state.
            id = R.id.newslatter_checkbox;
            CheckBox newslatterCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (newslatterCheckbox == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a FrameLayout, even when every
            // child was found.
            return new LoginBinding((FrameLayout) rootView, etUsername, crossIcon, signUp, login,
                    credential, next, nextArrow, imageView, tvMobilize, versionNumber,
                    blueBackground, logImage, signImage, newslatterCheckbox, progress);
        }
        // getResourceName gives the package-qualified name, such as package:id/next_arrow, so the
        // message names the exact ID to add to the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
