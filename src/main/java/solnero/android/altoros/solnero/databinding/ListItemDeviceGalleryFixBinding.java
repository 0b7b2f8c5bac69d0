/*
 * Binds list_item_device_gallery_fix, whose root is a SquareLayout containing one ImageView.
 * inflate produces the tree and bind locates the image by id, throwing with the resource name if
 * it is absent.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.gallery.SquareLayout;

import solnero.android.altoros.solnero.R;

public final class ListItemDeviceGalleryFixBinding implements ViewBinding {
  @NonNull
  private final SquareLayout rootView;

  @NonNull
  public final ImageView deviceGalleryImage;

  private ListItemDeviceGalleryFixBinding(@NonNull SquareLayout rootView,
      @NonNull ImageView deviceGalleryImage) {
    this.rootView = rootView;
    this.deviceGalleryImage = deviceGalleryImage;
  }

  @Override
  @NonNull
  public SquareLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeviceGalleryFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the SquareLayout root receives no container layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeviceGalleryFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout's own root depends on passing false here. Attachment is done
    // separately, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.list_item_device_gallery_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeviceGalleryFixBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // With a single lookup, a failure always reports R.id.device_gallery_image through
    // getResourceName.
    missingId: {
      id = R.id.device_gallery_image;
      ImageView deviceGalleryImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceGalleryImage == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a SquareLayout.
      return new ListItemDeviceGalleryFixBinding((SquareLayout) rootView, deviceGalleryImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
