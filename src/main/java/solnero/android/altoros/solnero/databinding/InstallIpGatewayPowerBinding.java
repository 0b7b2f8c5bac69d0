/*
 * Binds the install_ip_gateway_power layout to the same five views and ConstraintLayout root as
 * the bluetooth step binding, and differs only in the layout it inflates. bind checks each id in
 * order and returns a binding only when all five exist. Otherwise it throws a NullPointerException
 * with the name of the first missing id.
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

public final class InstallIpGatewayPowerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline horizontalCenterGuideline;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageView stepMainImage;

  @NonNull
  public final ImageView stepOverlayImage;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private, so instances come only from bind, which passes the five children in the same order as
   * the fields.
   */
  private InstallIpGatewayPowerBinding(@NonNull ConstraintLayout rootView,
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
  public static InstallIpGatewayPowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstallIpGatewayPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout resource differs from the bluetooth step; attachToRoot false makes the
    // inflater return this layout's root for bind, so parent must be supplied whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.install_ip_gateway_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstallIpGatewayPowerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // If step_overlay_image is absent, the first three lookups succeed, id ends on
    // step_overlay_image, and the toolbar is never looked up before the exception.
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

      // The ConstraintLayout cast runs only after every child lookup has succeeded.
      return new InstallIpGatewayPowerBinding((ConstraintLayout) rootView,
          horizontalCenterGuideline, nextButton, stepMainImage, stepOverlayImage, toolbar);
    }
    // The message comes from the id left by the failing lookup, so it always names the first
    // missing view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
