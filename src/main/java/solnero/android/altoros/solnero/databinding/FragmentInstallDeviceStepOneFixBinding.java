/*
 * Binds the first install-device step layout to typed fields: two image layers, a connect button,
 * three text views and a toolbar. Instances come only through bind, and both inflate overloads
 * call it after inflating. bind resolves the seven children in a fixed order, stops at the first
 * one absent, and names that one in the exception it throws.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.connect.ConnectButton;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentInstallDeviceStepOneFixBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view handed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView installDeviceBackLayer;

  @NonNull
  public final ConnectButton installDeviceConnect;

  @NonNull
  public final TextView installDeviceDescription;

  @NonNull
  public final TextView installDeviceDescriptionAlert;

  @NonNull
  public final TextView installDeviceTitle;

  @NonNull
  public final ImageView installDeviceTopLayer;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private, so bind is the only way to build an instance, and it passes each argument only after
   * a non-null check.
   */
  private FragmentInstallDeviceStepOneFixBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView installDeviceBackLayer, @NonNull ConnectButton installDeviceConnect,
      @NonNull TextView installDeviceDescription, @NonNull TextView installDeviceDescriptionAlert,
      @NonNull TextView installDeviceTitle, @NonNull ImageView installDeviceTopLayer,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.installDeviceBackLayer = installDeviceBackLayer;
    this.installDeviceConnect = installDeviceConnect;
    this.installDeviceDescription = installDeviceDescription;
    this.installDeviceDescriptionAlert = installDeviceDescriptionAlert;
    this.installDeviceTitle = installDeviceTitle;
    this.installDeviceTopLayer = installDeviceTopLayer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInstallDeviceStepOneFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInstallDeviceStepOneFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters. attachToRoot stays false, so the returned view
    // is the layout root that bind expects, and attaching is done separately on request.
    View root = inflater.inflate(R.layout.fragment_install_device_step_one_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInstallDeviceStepOneFixBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first. A break out of this label therefore leaves id pointing at
    // the missing view, which the lines after the block turn into an exception.
    missingId: {
      id = R.id.install_device_back_layer;
      ImageView installDeviceBackLayer = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceBackLayer == null) {
        break missingId;
      }

      id = R.id.install_device_connect;
      ConnectButton installDeviceConnect = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceConnect == null) {
        break missingId;
      }

      id = R.id.install_device_description;
      TextView installDeviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceDescription == null) {
        break missingId;
      }

      id = R.id.install_device_description_alert;
      TextView installDeviceDescriptionAlert = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceDescriptionAlert == null) {
        break missingId;
      }

      id = R.id.install_device_title;
      TextView installDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceTitle == null) {
        break missingId;
      }

      id = R.id.install_device_top_layer;
      ImageView installDeviceTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceTopLayer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; the cast requires the top view to be a
      // LinearLayout.
      return new FragmentInstallDeviceStepOneFixBinding((LinearLayout) rootView,
          installDeviceBackLayer, installDeviceConnect, installDeviceDescription,
          installDeviceDescriptionAlert, installDeviceTitle, installDeviceTopLayer, toolbar);
    }
    // For example, if only the alert text is missing, the checks for the back layer, connect
    // button and description pass. The fourth check breaks, and the message names the alert's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
