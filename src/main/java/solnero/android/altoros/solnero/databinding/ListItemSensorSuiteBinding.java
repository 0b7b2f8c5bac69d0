/*
 * Binds the list_item_sensor_suite layout to final fields: a RelativeLayout root holding a nested
 * RelativeLayout container and two TextViews. inflate builds the tree from the layout and hands it
 * to bind, and bind can also be used on an existing tree. Either way, every field is non-null once
 * a binding exists, since bind throws before construction if any child is absent.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class ListItemSensorSuiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView radioChecked;

  @NonNull
  public final TextView suiteName;

  private ListItemSensorSuiteBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentContainer, @NonNull TextView radioChecked,
      @NonNull TextView suiteName) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.radioChecked = radioChecked;
    this.suiteName = suiteName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSensorSuiteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSensorSuiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_sensor_suite, parent, false);
    if (attachToParent) {
      // Attaching happens here rather than in the inflater, which always gets false. A true flag
      // with a null parent fails on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSensorSuiteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.content_container;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.radio_checked;
      TextView radioChecked = ViewBindings.findChildViewById(rootView, id);
      if (radioChecked == null) {
        break missingId;
      }

      id = R.id.suite_name;
      TextView suiteName = ViewBindings.findChildViewById(rootView, id);
      if (suiteName == null) {
        break missingId;
      }

      return new ListItemSensorSuiteBinding((RelativeLayout) rootView, contentContainer,
          radioChecked, suiteName);
    }
    // id keeps whatever the last assignment before the break set it to. The message therefore
    // reports the first missing view in the order content_container, radio_checked, suite_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
