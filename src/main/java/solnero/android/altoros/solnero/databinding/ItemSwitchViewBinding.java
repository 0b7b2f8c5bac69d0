/*
 * Gives typed access to the item_switch_view layout, whose root is a SwitchItemView holding one
 * Switch. inflate creates the tree and passes it to bind, which finds the Switch by id or throws
 * naming the missing resource.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.fragments.device.connect.SwitchItemView;

import solnero.android.altoros.solnero.R;

public final class ItemSwitchViewBinding implements ViewBinding {
  @NonNull
  private final SwitchItemView rootView;

  @NonNull
  public final Switch advancedSettings;

  private ItemSwitchViewBinding(@NonNull SwitchItemView rootView,
      @NonNull Switch advancedSettings) {
    this.rootView = rootView;
    this.advancedSettings = advancedSettings;
  }

  @Override
  @NonNull
  public SwitchItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form that supplies no parent, so the root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as this layout's root, which bind needs. A true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // There is only one lookup, so the only id the exception can name is R.id.advanced_settings.
    missingId: {
      id = R.id.advanced_settings;
      Switch advancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (advancedSettings == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a SwitchItemView; any other root type throws
      // ClassCastException.
      return new ItemSwitchViewBinding((SwitchItemView) rootView, advancedSettings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
