/*
 * Binds the height_value_fragment layout to typed fields: three text views, an EditText for the
 * value, a switch and a toolbar. Both inflate overloads inflate the layout and pass its root to
 * bind. bind resolves the six ids in order and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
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

import com.evrinex.enviromonitor.ui.widget.view.settings.gateway.Switch;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class HeightValueFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView enterHeightDescription;

  @NonNull
  public final TextView enterHeightDiagram;

  @NonNull
  public final TextView enterHeightDiagramCheckDiagram;

  @NonNull
  public final EditText enterHeightValue;

  /**
   * Switch is the imported class, not android.widget.Switch, so the view under ft_m_switch must be
   * that class or a subclass for bind to succeed.
   */
  @NonNull
  public final Switch ftMSwitch;

  @NonNull
  public final AppToolbar toolbar;

  private HeightValueFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView enterHeightDescription, @NonNull TextView enterHeightDiagram,
      @NonNull TextView enterHeightDiagramCheckDiagram, @NonNull EditText enterHeightValue,
      @NonNull Switch ftMSwitch, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.enterHeightDescription = enterHeightDescription;
    this.enterHeightDiagram = enterHeightDiagram;
    this.enterHeightDiagramCheckDiagram = enterHeightDiagramCheckDiagram;
    this.enterHeightValue = enterHeightValue;
    this.ftMSwitch = ftMSwitch;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeightValueFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeightValueFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout root that bind expects; adding
    // the root to parent afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.height_value_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeightValueFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // A failed lookup breaks out with id still set to it, and every lookup after it is skipped;
    // for example, if no view carries enter_height_value, the switch and toolbar are never looked
    // up.
    missingId: {
      id = R.id.enter_height_description;
      TextView enterHeightDescription = ViewBindings.findChildViewById(rootView, id);
      if (enterHeightDescription == null) {
        break missingId;
      }

      id = R.id.enter_height_diagram;
      TextView enterHeightDiagram = ViewBindings.findChildViewById(rootView, id);
      if (enterHeightDiagram == null) {
        break missingId;
      }

      id = R.id.enter_height_diagram_check_diagram;
      TextView enterHeightDiagramCheckDiagram = ViewBindings.findChildViewById(rootView, id);
      if (enterHeightDiagramCheckDiagram == null) {
        break missingId;
      }

      id = R.id.enter_height_value;
      EditText enterHeightValue = ViewBindings.findChildViewById(rootView, id);
      if (enterHeightValue == null) {
        break missingId;
      }

      id = R.id.ft_m_switch;
      Switch ftMSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ftMSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The toolbar is found the same way as the other children, so it must sit below the root
      // view rather than be the root itself.
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all six views are found, so a root of
      // another type fails here with a ClassCastException.
      return new HeightValueFragmentBinding((RelativeLayout) rootView, enterHeightDescription,
          enterHeightDiagram, enterHeightDiagramCheckDiagram, enterHeightValue, ftMSwitch,
          toolbar);
    }
    // The package-qualified name of the failing id goes into the message, so it points to the
    // exact layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
