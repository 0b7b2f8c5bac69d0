/*
 * Gives typed access to the fragment_connect_to_device layout, whose root is a LinearLayout. Eight
 * fields are covered: three ImageViews, three TextViews, the imported ConnectButton and the
 * imported AppToolbar. inflate creates the tree and always delegates to bind, and bind can also
 * wrap a tree made elsewhere. bind checks the ids one by one and stops at the first that is
 * missing, which the exception message names. Apart from these final fields, the object keeps no
 * state.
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

public final class FragmentConnectToDeviceBinding implements ViewBinding {
  /**
   * Private. Callers reach it through getRoot, typed as LinearLayout so layout-specific methods
   * can be called without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectToDeviceBackLayer;

  @NonNull
  public final TextView connectToDeviceDescription;

  @NonNull
  public final TextView connectToDeviceHaveAdapter;

  @NonNull
  public final ImageView connectToDeviceOverflow;

  @NonNull
  public final TextView connectToDeviceTitle;

  @NonNull
  public final ImageView connectToDeviceTopLayer;

  /**
   * Typed as the imported ConnectButton class. A view of another class under
   * install_device_connect throws ClassCastException in bind instead of being reported as missing.
   */
  @NonNull
  public final ConnectButton installDeviceConnect;

  /**
   * Looked up by the plain id toolbar, which fragment_create_gateway_details_fix also uses. If
   * this tree held two views with that id, the first descendant found would be bound.
   */
  @NonNull
  public final AppToolbar toolbar;

  private FragmentConnectToDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView connectToDeviceBackLayer, @NonNull TextView connectToDeviceDescription,
      @NonNull TextView connectToDeviceHaveAdapter, @NonNull ImageView connectToDeviceOverflow,
      @NonNull TextView connectToDeviceTitle, @NonNull ImageView connectToDeviceTopLayer,
      @NonNull ConnectButton installDeviceConnect, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.connectToDeviceBackLayer = connectToDeviceBackLayer;
    this.connectToDeviceDescription = connectToDeviceDescription;
    this.connectToDeviceHaveAdapter = connectToDeviceHaveAdapter;
    this.connectToDeviceOverflow = connectToDeviceOverflow;
    this.connectToDeviceTitle = connectToDeviceTitle;
    this.connectToDeviceTopLayer = connectToDeviceTopLayer;
    this.installDeviceConnect = installDeviceConnect;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectToDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching. The caller adds the returned root wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectToDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater, and addView below does the attaching. A
    // call with attachToParent true and a null parent throws from addView.
    View root = inflater.inflate(R.layout.fragment_connect_to_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectToDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so on a break it still holds the id that failed. Views after
    // that point are not searched.
    missingId: {
      id = R.id.connect_to_device_back_layer;
      ImageView connectToDeviceBackLayer = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceBackLayer == null) {
        break missingId;
      }

      id = R.id.connect_to_device_description;
      TextView connectToDeviceDescription = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceDescription == null) {
        break missingId;
      }

      id = R.id.connect_to_device_have_adapter;
      TextView connectToDeviceHaveAdapter = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceHaveAdapter == null) {
        break missingId;
      }

      id = R.id.connect_to_device_overflow;
      ImageView connectToDeviceOverflow = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceOverflow == null) {
        break missingId;
      }

      id = R.id.connect_to_device_title;
      TextView connectToDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceTitle == null) {
        break missingId;
      }

      id = R.id.connect_to_device_top_layer;
      ImageView connectToDeviceTopLayer = ViewBindings.findChildViewById(rootView, id);
      if (connectToDeviceTopLayer == null) {
        break missingId;
      }

      id = R.id.install_device_connect;
      ConnectButton installDeviceConnect = ViewBindings.findChildViewById(rootView, id);
      if (installDeviceConnect == null) {
        break missingId;
      }

      // toolbar is the last lookup. A missing toolbar is reported only when all seven earlier
      // views were found.
      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Builds the object only after all eight lookups succeed. Casting a root that is not a
      // LinearLayout throws ClassCastException here.
      return new FragmentConnectToDeviceBinding((LinearLayout) rootView, connectToDeviceBackLayer,
          connectToDeviceDescription, connectToDeviceHaveAdapter, connectToDeviceOverflow,
          connectToDeviceTitle, connectToDeviceTopLayer, installDeviceConnect, toolbar);
    }
    // Converts the remaining id into its resource name so the message shows which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
