/*
 * Binds the antenna_select_type_fragment layout: a toolbar, a text view and two rows that each
 * reuse the antenna_type_list_item layout. bind finds each view under the root in a fixed order
 * and wraps the two row views in their own AntennaTypeListItemBinding, so callers reach a row's
 * item_name and radio_checked through antennaTypeExternal or antennaTypeInternal. An absent view
 * stops binding with a NullPointerException that names it.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class AntennaSelectTypeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AntennaTypeListItemBinding antennaTypeExternal;

  @NonNull
  public final AntennaTypeListItemBinding antennaTypeInternal;

  @NonNull
  public final TextView selectDeviceText;

  @NonNull
  public final AppToolbar toolbar;

  private AntennaSelectTypeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AntennaTypeListItemBinding antennaTypeExternal,
      @NonNull AntennaTypeListItemBinding antennaTypeInternal,
      @NonNull TextView selectDeviceText, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.antennaTypeExternal = antennaTypeExternal;
    this.antennaTypeInternal = antennaTypeInternal;
    this.selectDeviceText = selectDeviceText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AntennaSelectTypeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AntennaSelectTypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and then added with addView, so the returned
    // binding's root is the inflated layout; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.antenna_select_type_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AntennaSelectTypeFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.antenna_type_external;
      View antennaTypeExternal = ViewBindings.findChildViewById(rootView, id);
      if (antennaTypeExternal == null) {
        break missingId;
      }
      // Binding the row right away checks its inner views too: a row lacking item_name or
      // radio_checked throws from AntennaTypeListItemBinding.bind with that inner ID, before the
      // later views here are looked up.
      AntennaTypeListItemBinding binding_antennaTypeExternal = AntennaTypeListItemBinding.bind(antennaTypeExternal);

      id = R.id.antenna_type_internal;
      View antennaTypeInternal = ViewBindings.findChildViewById(rootView, id);
      if (antennaTypeInternal == null) {
        break missingId;
      }
      AntennaTypeListItemBinding binding_antennaTypeInternal = AntennaTypeListItemBinding.bind(antennaTypeInternal);

      id = R.id.select_device_text;
      TextView selectDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (selectDeviceText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AntennaSelectTypeFragmentBinding((ConstraintLayout) rootView,
          binding_antennaTypeExternal, binding_antennaTypeInternal, selectDeviceText, toolbar);
    }
    // This is reached only by a break, and id still holds the ID just tried; for example, an
    // absent select_device_text yields a message ending in that resource name, and the toolbar
    // after it is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
