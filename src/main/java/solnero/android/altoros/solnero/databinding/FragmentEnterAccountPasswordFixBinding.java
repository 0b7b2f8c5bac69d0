/*
 * Binds the fragment_enter_account_password_fix layout, whose root is a RelativeLayout, to seven
 * typed fields. These are four TextViews, an EditText, an overlay RelativeLayout and an
 * AppToolbar. Both inflate overloads funnel into bind, which resolves the ids one at a time and
 * throws on the first that is absent. An instance exists only after every lookup succeeds, so its
 * fields are never null.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentEnterAccountPasswordFixBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot as a RelativeLayout. It is the same object bind
   * received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deleteDeviceDescription;

  @NonNull
  public final EditText deleteDeviceEnterPassword;

  @NonNull
  public final TextView deleteDeviceOverlayDescription;

  @NonNull
  public final TextView deleteDeviceOverlayTitle;

  @NonNull
  public final RelativeLayout deleteDeviceProgressOverlay;

  @NonNull
  public final TextView deleteDeviceTitle;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Private, so the only way to obtain an instance is through bind or inflate, after all seven
   * views were found.
   */
  private FragmentEnterAccountPasswordFixBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deleteDeviceDescription, @NonNull EditText deleteDeviceEnterPassword,
      @NonNull TextView deleteDeviceOverlayDescription, @NonNull TextView deleteDeviceOverlayTitle,
      @NonNull RelativeLayout deleteDeviceProgressOverlay, @NonNull TextView deleteDeviceTitle,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.deleteDeviceDescription = deleteDeviceDescription;
    this.deleteDeviceEnterPassword = deleteDeviceEnterPassword;
    this.deleteDeviceOverlayDescription = deleteDeviceOverlayDescription;
    this.deleteDeviceOverlayTitle = deleteDeviceOverlayTitle;
    this.deleteDeviceProgressOverlay = deleteDeviceProgressOverlay;
    this.deleteDeviceTitle = deleteDeviceTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEnterAccountPasswordFixBinding inflate(@NonNull LayoutInflater inflater) {
    // No-parent form. The root is inflated detached, with no parent to derive its layout params
    // from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEnterAccountPasswordFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root. Attaching then happens
    // through addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_enter_account_password_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEnterAccountPasswordFixBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in alphabetical id order, ending with toolbar. If both delete_device_title and
      // toolbar were absent, the message would name delete_device_title, because it is checked
      // first.
      id = R.id.delete_device_description;
      TextView deleteDeviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceDescription == null) {
        break missingId;
      }

      id = R.id.delete_device_enter_password;
      EditText deleteDeviceEnterPassword = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceEnterPassword == null) {
        break missingId;
      }

      id = R.id.delete_device_overlay_description;
      TextView deleteDeviceOverlayDescription = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceOverlayDescription == null) {
        break missingId;
      }

      id = R.id.delete_device_overlay_title;
      TextView deleteDeviceOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceOverlayTitle == null) {
        break missingId;
      }

      id = R.id.delete_device_progress_overlay;
      RelativeLayout deleteDeviceProgressOverlay = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceProgressOverlay == null) {
        break missingId;
      }

      id = R.id.delete_device_title;
      TextView deleteDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteDeviceTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached after all seven lookups succeed. The RelativeLayout cast of rootView is the
      // last check before construction.
      return new FragmentEnterAccountPasswordFixBinding((RelativeLayout) rootView,
          deleteDeviceDescription, deleteDeviceEnterPassword, deleteDeviceOverlayDescription,
          deleteDeviceOverlayTitle, deleteDeviceProgressOverlay, deleteDeviceTitle, toolbar);
    }
    // Converts the failing id to its resource name for the exception text. The throw means bind
    // never returns null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
