/*
 * Binds the fragment_device_gallery_fix layout, whose root is a RelativeLayout, to three typed
 * fields: an ImageView, a RecyclerView and the app toolbar. Both inflate overloads pass the new
 * root to bind, which either returns a complete binding or throws a NullPointerException naming
 * the first required id it did not find. The references are final and stay fixed for the life of
 * the object.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentDeviceGalleryFixBinding implements ViewBinding {
  /**
   * The RelativeLayout root; getRoot returns it so a fragment can use it as its content view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deviceGalleryExpandedImage;

  @NonNull
  public final RecyclerView deviceGalleryGrid;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentDeviceGalleryFixBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceGalleryExpandedImage, @NonNull RecyclerView deviceGalleryGrid,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.deviceGalleryExpandedImage = deviceGalleryExpandedImage;
    this.deviceGalleryGrid = deviceGalleryGrid;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceGalleryFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unparented; the caller is responsible for attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceGalleryFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root, which bind
    // needs for its cast; a true attachToParent then attaches by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_gallery_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceGalleryFixBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.device_gallery_expanded_image;
      ImageView deviceGalleryExpandedImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceGalleryExpandedImage == null) {
        break missingId;
      }

      id = R.id.device_gallery_grid;
      RecyclerView deviceGalleryGrid = ViewBindings.findChildViewById(rootView, id);
      if (deviceGalleryGrid == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a RelativeLayout, even
      // when all three children were found.
      return new FragmentDeviceGalleryFixBinding((RelativeLayout) rootView,
          deviceGalleryExpandedImage, deviceGalleryGrid, toolbar);
    }
    // For example, if only toolbar is missing, the first two lookups pass and id still holds
    // R.id.toolbar here, so the message ends in its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
