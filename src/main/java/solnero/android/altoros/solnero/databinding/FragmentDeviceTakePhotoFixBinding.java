/*
 * Inflates the take-photo layout, whose root is a FrameLayout, and binds its views. These are a
 * description text, buttons to select and take a photo, a circular image, a nested RelativeLayout
 * and a toolbar. inflate produces the view tree, and bind resolves each view in a fixed order,
 * throwing with the resource name of the first one not found. A binding object therefore holds all
 * six views.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import de.hdodenhof.circleimageview.CircleImageView;

import solnero.android.altoros.solnero.R;

public final class FragmentDeviceTakePhotoFixBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView deviceAddPhotoDescription;

  @NonNull
  public final Button deviceAddPhotoSelectPhoto;

  @NonNull
  public final Button deviceAddPhotoTakePhoto;

  @NonNull
  public final CircleImageView deviceTakePhotoPhoto;

  /**
   * Found by id like the others, so it must be a RelativeLayout below the root, not the root
   * itself.
   */
  @NonNull
  public final RelativeLayout progressAddImageLyt;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentDeviceTakePhotoFixBinding(@NonNull FrameLayout rootView,
      @NonNull TextView deviceAddPhotoDescription, @NonNull Button deviceAddPhotoSelectPhoto,
      @NonNull Button deviceAddPhotoTakePhoto, @NonNull CircleImageView deviceTakePhotoPhoto,
      @NonNull RelativeLayout progressAddImageLyt, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.deviceAddPhotoDescription = deviceAddPhotoDescription;
    this.deviceAddPhotoSelectPhoto = deviceAddPhotoSelectPhoto;
    this.deviceAddPhotoTakePhoto = deviceAddPhotoTakePhoto;
    this.deviceTakePhotoPhoto = deviceTakePhotoPhoto;
    this.progressAddImageLyt = progressAddImageLyt;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceTakePhotoFixBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceTakePhotoFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the FrameLayout root rather than the
    // parent. Attaching is handled on the next lines.
    View root = inflater.inflate(R.layout.fragment_device_take_photo_fix, parent, false);
    // A true flag needs a non-null parent, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceTakePhotoFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Setting id before the lookup lets a later break report exactly which view was missing.
      // Checks go in this order, so the first gap wins.
      id = R.id.device_add_photo_description;
      TextView deviceAddPhotoDescription = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddPhotoDescription == null) {
        break missingId;
      }

      id = R.id.device_add_photo_select_photo;
      Button deviceAddPhotoSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddPhotoSelectPhoto == null) {
        break missingId;
      }

      id = R.id.device_add_photo_take_photo;
      Button deviceAddPhotoTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddPhotoTakePhoto == null) {
        break missingId;
      }

      id = R.id.device_take_photo_photo;
      // The null check only covers absence; a view of another type under this id fails with
      // ClassCastException on this assignment.
      CircleImageView deviceTakePhotoPhoto = ViewBindings.findChildViewById(rootView, id);
      if (deviceTakePhotoPhoto == null) {
        break missingId;
      }

      id = R.id.progress_add_image_lyt;
      RelativeLayout progressAddImageLyt = ViewBindings.findChildViewById(rootView, id);
      if (progressAddImageLyt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a FrameLayout; a different root type throws ClassCastException here.
      return new FragmentDeviceTakePhotoFixBinding((FrameLayout) rootView, deviceAddPhotoDescription,
          deviceAddPhotoSelectPhoto, deviceAddPhotoTakePhoto, deviceTakePhotoPhoto,
          progressAddImageLyt, toolbar);
    }
    // Reached only by a break; the numeric id is turned into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
