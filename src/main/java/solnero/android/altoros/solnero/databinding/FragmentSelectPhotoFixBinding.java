/*
 * Binds the photo-selection layout: a toolbar, a circular main image, a default icon, description
 * text, an add-photo label and take and choose buttons, each exposed as a typed final field. Both
 * inflate overloads lead into bind. bind resolves the seven ids in order and constructs the
 * binding only when none is missing. Otherwise it throws a NullPointerException carrying the
 * resource name of the first absent id.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import solnero.android.altoros.solnero.R;

public final class FragmentSelectPhotoFixBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView addPhoto;

    @NonNull
    public final Button selectPhotoChoosePhoto;

    @NonNull
    public final TextView selectPhotoDefaultIcon;

    @NonNull
    public final TextView selectPhotoDescription;

    /**
     * The lookup in bind is generic over the assigned type, so if the layout holds a view of
     * another class under this id, the assignment throws ClassCastException.
     */
    @NonNull
    public final CircleImageView selectPhotoMainImage;

    @NonNull
    public final Button selectPhotoTakePhoto;

    /**
     * Uses the androidx Toolbar class under the plain id toolbar. Another binding in this package
     * looks up the same id name as a different toolbar class, so each layout must use the class
     * its own binding expects.
     */
    @NonNull
    public final Toolbar toolbar;

    private FragmentSelectPhotoFixBinding(@NonNull RelativeLayout rootView, @NonNull TextView addPhoto,
                                          @NonNull Button selectPhotoChoosePhoto,
                                          @NonNull TextView selectPhotoDefaultIcon,
                                          @NonNull TextView selectPhotoDescription,
                                          @NonNull CircleImageView selectPhotoMainImage,
                                          @NonNull Button selectPhotoTakePhoto,
                                          @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.addPhoto = addPhoto;
        this.selectPhotoChoosePhoto = selectPhotoChoosePhoto;
        this.selectPhotoDefaultIcon = selectPhotoDefaultIcon;
        this.selectPhotoDescription = selectPhotoDescription;
        this.selectPhotoMainImage = selectPhotoMainImage;
        this.selectPhotoTakePhoto = selectPhotoTakePhoto;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the result unattached for the caller to place.
     */
    @NonNull
    public static FragmentSelectPhotoFixBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSelectPhotoFixBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater returns the layout root, not the parent, because attach is false, and bind
        // casts that root.
        View root = inflater.inflate(R.layout.fragment_select_photo_fix, parent, false);
        // Attaching is done by hand afterwards, so a true flag with a null parent fails on
        // addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSelectPhotoFixBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.add_photo;
            TextView addPhoto = ViewBindings.findChildViewById(rootView, id);
            if (addPhoto == null) {
                break missingId;
            }

            id = R.id.select_photo_choose_photo;
            Button selectPhotoChoosePhoto = ViewBindings.findChildViewById(rootView, id);
            if (selectPhotoChoosePhoto == null) {
                break missingId;
            }

            id = R.id.select_photo_default_icon;
            TextView selectPhotoDefaultIcon = ViewBindings.findChildViewById(rootView, id);
            if (selectPhotoDefaultIcon == null) {
                break missingId;
            }

            id = R.id.select_photo_description;
            TextView selectPhotoDescription = ViewBindings.findChildViewById(rootView, id);
            if (selectPhotoDescription == null) {
                break missingId;
            }

            id = R.id.select_photo_main_image;
            CircleImageView selectPhotoMainImage = ViewBindings.findChildViewById(rootView, id);
            if (selectPhotoMainImage == null) {
                break missingId;
            }

            id = R.id.select_photo_take_photo;
            Button selectPhotoTakePhoto = ViewBindings.findChildViewById(rootView, id);
            if (selectPhotoTakePhoto == null) {
                break missingId;
            }

            // This is the last lookup. If only the toolbar is missing, id holds R.id.toolbar when
            // the block is left, and that name is reported.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, rather than the
            // missing-view error, since every child was already found.
            return new FragmentSelectPhotoFixBinding((RelativeLayout) rootView, addPhoto,
                    selectPhotoChoosePhoto, selectPhotoDefaultIcon,
                    selectPhotoDescription, selectPhotoMainImage,
                    selectPhotoTakePhoto, toolbar);
        }
        // getResourceName gives the package:type/entry form, so a failed first lookup produces
        // text ending in :id/add_photo.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
