/*
 * Inflates the device settings layout and binds a list, a navigation bar and a toolbar held as a
 * nested binding. bind looks up the list and the bar directly. It then finds the toolbar's view
 * and builds an ItemToolbarBinding from it, so callers reach the toolbar through that nested
 * object, not through a view.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.navigation.NavigationBar;

import solnero.android.altoros.solnero.R;

public final class FragmentDeviceSettingsFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView deviceSettingsList;

  @NonNull
  public final NavigationBar navigationBar;

  /**
   * Unlike the other fields this is a binding, not a view; bind builds it from the view found
   * under R.id.toolbar.
   */
  @NonNull
  public final ItemToolbarBinding toolbar;

  private FragmentDeviceSettingsFixBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView deviceSettingsList, @NonNull NavigationBar navigationBar,
      @NonNull ItemToolbarBinding toolbar) {
    this.rootView = rootView;
    this.deviceSettingsList = deviceSettingsList;
    this.navigationBar = navigationBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingsFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout's own root; the optional parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_device_settings_fix, parent, false);
    // A true flag with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingsFixBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // id is updated before each lookup, so a break leaves it naming the missing view for the
      // message below.
      id = R.id.device_settings_list;
      RecyclerView deviceSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (deviceSettingsList == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View, since only the nested binding needs its concrete structure.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check, so ItemToolbarBinding.bind is never handed a missing view.
      ItemToolbarBinding binding_toolbar = ItemToolbarBinding.bind(toolbar);

      return new FragmentDeviceSettingsFixBinding((RelativeLayout) rootView, deviceSettingsList,
          navigationBar, binding_toolbar);
    }
    // getResourceName gives the full name of the id that was left set, for example one ending in
    // id/navigation_bar if the bar was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
