/*
 * Binds the drawer_header layout, a LinearLayout root with an email TextView, a round image view
 * and a name TextView, to an object with one field for each. Both inflate overloads end in bind,
 * which looks the three children up by id in the order email, image, name. bind throws a
 * NullPointerException naming the first one it cannot find.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import solnero.android.altoros.solnero.R;

public final class DrawerHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView mainProfileEmail;

    @NonNull
    public final CircleImageView mainProfileImage;

    @NonNull
    public final TextView mainProfileName;

    private DrawerHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView mainProfileEmail,
            @NonNull CircleImageView mainProfileImage, @NonNull TextView mainProfileName) {
        this.rootView = rootView;
        this.mainProfileEmail = mainProfileEmail;
        this.mainProfileImage = mainProfileImage;
        this.mainProfileName = mainProfileName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so it returns the inflated root rather than the
        // parent; attaching happens on the next lines only when asked.
        View root = inflater.inflate(R.layout.drawer_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.main_profile_email;
            TextView mainProfileEmail = ViewBindings.findChildViewById(rootView, id);
            if (mainProfileEmail == null) {
                break missingId;
            }

            id = R.id.main_profile_image;
            // The result is cast to the local variable's type, so a view with this id but of
            // another class fails with ClassCastException here rather than returning null.
            CircleImageView mainProfileImage = ViewBindings.findChildViewById(rootView, id);
            if (mainProfileImage == null) {
                break missingId;
            }

            id = R.id.main_profile_name;
            TextView mainProfileName = ViewBindings.findChildViewById(rootView, id);
            if (mainProfileName == null) {
                break missingId;
            }

            // Every field is non-null at this point; the three checks above are what the @NonNull
            // annotations on the fields rely on.
            return new DrawerHeaderBinding((LinearLayout) rootView, mainProfileEmail,
                    mainProfileImage, mainProfileName);
        }
        // Only reached through a break, with id set to the id of the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
