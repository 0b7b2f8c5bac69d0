/*
 * Binds the install_ip_gateway_bluetooth layout, whose ConstraintLayout root holds a guideline, a
 * next button, two step images and a toolbar. Inflating goes through bind, which looks up the five
 * ids in order. It builds the binding only when all five are present; otherwise it throws a
 * NullPointerException with the name of the first missing id.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class InstallIpGatewayBluetoothBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is a ConstraintLayout helper view, yet it is bound and null-checked like any other
   * child, so taking it out of the layout makes bind fail.
   */
  @NonNull
  public final Guideline horizontalCenterGuideline;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageView stepMainImage;

  /**
   * The main and overlay images are kept as two separate fields; the binding does not order or
   * stack them, so how they overlap is set by the layout.
   */
  @NonNull
  public final ImageView stepOverlayImage;

  @NonNull
  public final AppToolbar toolbar;

  private InstallIpGatewayBluetoothBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline horizontalCenterGuideline, @NonNull Button nextButton,
      @NonNull ImageView stepMainImage, @NonNull ImageView stepOverlayImage,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.horizontalCenterGuideline = horizontalCenterGuideline;
    this.nextButton = nextButton;
    this.stepMainImage = stepMainImage;
    this.stepOverlayImage = stepOverlayImage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstallIpGatewayBluetoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstallIpGatewayBluetoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the ConstraintLayout root, not the
    // parent; parent must then be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.install_ip_gateway_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstallIpGatewayBluetoothBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Lookups go guideline, button, main image, overlay image, toolbar, and the first null ends
    // the block with id left on that entry.
    missingId: {
      id = R.id.horizontal_center_guideline;
      Guideline horizontalCenterGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCenterGuideline == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.step_main_image;
      ImageView stepMainImage = ViewBindings.findChildViewById(rootView, id);
      if (stepMainImage == null) {
        break missingId;
      }

      id = R.id.step_overlay_image;
      ImageView stepOverlayImage = ViewBindings.findChildViewById(rootView, id);
      if (stepOverlayImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child has been found.
      return new InstallIpGatewayBluetoothBinding((ConstraintLayout) rootView,
          horizontalCenterGuideline, nextButton, stepMainImage, stepOverlayImage, toolbar);
    }
    // Turns the id of the first failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
