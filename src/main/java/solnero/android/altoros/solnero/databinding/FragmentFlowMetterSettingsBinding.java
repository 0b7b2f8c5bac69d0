/*
 * Binds the fragment_flow_metter_settings layout, a RelativeLayout root containing a Button, an
 * EditText and a Spinner. inflate loads the layout and passes its root to bind. bind resolves the
 * three ids in order and returns an instance holding them, or throws NullPointerException naming
 * the first id it could not find.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentFlowMetterSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button flowMeterNext;

  @NonNull
  public final EditText flowMeterStartValue;

  @NonNull
  public final Spinner flowMeterValueUnits;

  /**
   * Private, so the three views are only ever supplied by bind, after each one was found.
   */
  private FragmentFlowMetterSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button flowMeterNext, @NonNull EditText flowMeterStartValue,
      @NonNull Spinner flowMeterValueUnits) {
    this.rootView = rootView;
    this.flowMeterNext = flowMeterNext;
    this.flowMeterStartValue = flowMeterStartValue;
    this.flowMeterValueUnits = flowMeterValueUnits;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlowMetterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlowMetterSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done afterwards by
    // addView, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_flow_metter_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlowMetterSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // If flow_meter_next is present but flow_meter_start_value is not, the break leaves id at
      // R.id.flow_meter_start_value, and the units Spinner is never looked up.
      id = R.id.flow_meter_next;
      Button flowMeterNext = ViewBindings.findChildViewById(rootView, id);
      if (flowMeterNext == null) {
        break missingId;
      }

      id = R.id.flow_meter_start_value;
      EditText flowMeterStartValue = ViewBindings.findChildViewById(rootView, id);
      if (flowMeterStartValue == null) {
        break missingId;
      }

      id = R.id.flow_meter_value_units;
      Spinner flowMeterValueUnits = ViewBindings.findChildViewById(rootView, id);
      if (flowMeterValueUnits == null) {
        break missingId;
      }

      return new FragmentFlowMetterSettingsBinding((RelativeLayout) rootView, flowMeterNext,
          flowMeterStartValue, flowMeterValueUnits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
