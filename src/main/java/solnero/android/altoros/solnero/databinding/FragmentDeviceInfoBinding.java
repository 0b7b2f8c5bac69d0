/*
 * Binds the fragment_device_info layout, whose root is a LinearLayout, to fifteen typed child
 * fields: TextViews, RelativeLayout containers, one EditText and the app toolbar. Both inflate
 * overloads hand the inflated root to bind. bind looks up every required id in a fixed order and,
 * at the first one it cannot find, throws a NullPointerException naming that id. Because of this,
 * a binding object exists only with all references filled, and the references never change after
 * construction.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentDeviceInfoBinding implements ViewBinding {
  /**
   * The LinearLayout root returned by getRoot; every other field refers to a view somewhere
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceActivationDate;

  @NonNull
  public final TextView deviceAntenna;

  @NonNull
  public final TextView deviceAntennaArrow;

  /**
   * Container fields are typed RelativeLayout, so the layout must declare these ids as
   * RelativeLayout or a subclass, or bind throws ClassCastException when it assigns the lookup
   * result.
   */
  @NonNull
  public final RelativeLayout deviceAntennaContainer;

  @NonNull
  public final TextView deviceAntennaHint;

  @NonNull
  public final TextView deviceElevation;

  @NonNull
  public final TextView deviceElevationArrow;

  @NonNull
  public final RelativeLayout deviceElevationContainer;

  @NonNull
  public final TextView deviceElevationHint;

  /**
   * The only EditText among the fields; the rest are read-only TextViews, containers or the
   * toolbar.
   */
  @NonNull
  public final EditText deviceName;

  @NonNull
  public final TextView deviceNoteArrow;

  @NonNull
  public final TextView deviceNotes;

  @NonNull
  public final RelativeLayout deviceNotesContainer;

  @NonNull
  public final TextView deviceSerial;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceActivationDate, @NonNull TextView deviceAntenna,
      @NonNull TextView deviceAntennaArrow, @NonNull RelativeLayout deviceAntennaContainer,
      @NonNull TextView deviceAntennaHint, @NonNull TextView deviceElevation,
      @NonNull TextView deviceElevationArrow, @NonNull RelativeLayout deviceElevationContainer,
      @NonNull TextView deviceElevationHint, @NonNull EditText deviceName,
      @NonNull TextView deviceNoteArrow, @NonNull TextView deviceNotes,
      @NonNull RelativeLayout deviceNotesContainer, @NonNull TextView deviceSerial,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.deviceActivationDate = deviceActivationDate;
    this.deviceAntenna = deviceAntenna;
    this.deviceAntennaArrow = deviceAntennaArrow;
    this.deviceAntennaContainer = deviceAntennaContainer;
    this.deviceAntennaHint = deviceAntennaHint;
    this.deviceElevation = deviceElevation;
    this.deviceElevationArrow = deviceElevationArrow;
    this.deviceElevationContainer = deviceElevationContainer;
    this.deviceElevationHint = deviceElevationHint;
    this.deviceName = deviceName;
    this.deviceNoteArrow = deviceNoteArrow;
    this.deviceNotes = deviceNotes;
    this.deviceNotesContainer = deviceNotesContainer;
    this.deviceSerial = deviceSerial;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A convenience for an unparented inflate; the result must be added to a container by the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the inflater returns the layout root, not the parent; the parent, when
    // given, only shapes the root's layout params, and attachToParent set to true requires that
    // parent to be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Fifteen lookups run in sequence; only the first that fails is reported, so a layout missing
    // several ids shows one error at a time.
    missingId: {
      id = R.id.device_activation_date;
      TextView deviceActivationDate = ViewBindings.findChildViewById(rootView, id);
      if (deviceActivationDate == null) {
        break missingId;
      }

      id = R.id.device_antenna;
      TextView deviceAntenna = ViewBindings.findChildViewById(rootView, id);
      if (deviceAntenna == null) {
        break missingId;
      }

      id = R.id.device_antenna_arrow;
      TextView deviceAntennaArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceAntennaArrow == null) {
        break missingId;
      }

      id = R.id.device_antenna_container;
      RelativeLayout deviceAntennaContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceAntennaContainer == null) {
        break missingId;
      }

      id = R.id.device_antenna_hint;
      TextView deviceAntennaHint = ViewBindings.findChildViewById(rootView, id);
      if (deviceAntennaHint == null) {
        break missingId;
      }

      id = R.id.device_elevation;
      TextView deviceElevation = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevation == null) {
        break missingId;
      }

      id = R.id.device_elevation_arrow;
      TextView deviceElevationArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationArrow == null) {
        break missingId;
      }

      id = R.id.device_elevation_container;
      RelativeLayout deviceElevationContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationContainer == null) {
        break missingId;
      }

      id = R.id.device_elevation_hint;
      TextView deviceElevationHint = ViewBindings.findChildViewById(rootView, id);
      if (deviceElevationHint == null) {
        break missingId;
      }

      id = R.id.device_name;
      // Assigned as EditText, so a plain TextView declared under device_name would fail this
      // assignment with ClassCastException rather than the missing-view error.
      EditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_note_arrow;
      TextView deviceNoteArrow = ViewBindings.findChildViewById(rootView, id);
      if (deviceNoteArrow == null) {
        break missingId;
      }

      id = R.id.device_notes;
      TextView deviceNotes = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotes == null) {
        break missingId;
      }

      id = R.id.device_notes_container;
      RelativeLayout deviceNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceNotesContainer == null) {
        break missingId;
      }

      id = R.id.device_serial;
      TextView deviceSerial = ViewBindings.findChildViewById(rootView, id);
      if (deviceSerial == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The argument order must match the constructor's; most arguments are TextViews or
      // RelativeLayouts, so a swapped pair would compile yet bind the wrong views to fields such
      // as deviceAntenna and deviceElevation.
      return new FragmentDeviceInfoBinding((LinearLayout) rootView, deviceActivationDate,
          deviceAntenna, deviceAntennaArrow, deviceAntennaContainer, deviceAntennaHint,
          deviceElevation, deviceElevationArrow, deviceElevationContainer, deviceElevationHint,
          deviceName, deviceNoteArrow, deviceNotes, deviceNotesContainer, deviceSerial, toolbar);
    }
    // id names the failed lookup, for example R.id.device_serial when only that view is absent,
    // and getResourceName turns it into a readable name such as package:id/device_serial for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
