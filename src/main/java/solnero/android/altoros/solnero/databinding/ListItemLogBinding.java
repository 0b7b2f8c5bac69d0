/*
 * Binds list_item_log, a HealthLogView root with an icon TextView and a value TextView. inflate
 * creates the tree and hands it to bind, which resolves both children by id. bind throws with the
 * name of the first one it cannot find.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.settings.HealthLogView;

import solnero.android.altoros.solnero.R;

public final class ListItemLogBinding implements ViewBinding {
  @NonNull
  private final HealthLogView rootView;

  @NonNull
  public final TextView logIcon;

  @NonNull
  public final TextView logValue;

  private ListItemLogBinding(@NonNull HealthLogView rootView, @NonNull TextView logIcon,
      @NonNull TextView logValue) {
    this.rootView = rootView;
    this.logIcon = logIcon;
    this.logValue = logValue;
  }

  @Override
  @NonNull
  public HealthLogView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the HealthLogView root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false is what makes the returned view the layout root that bind expects. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.list_item_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The icon is searched first, then the value. When one is absent, id keeps that view's
    // resource id for the message below.
    missingId: {
      id = R.id.log_icon;
      TextView logIcon = ViewBindings.findChildViewById(rootView, id);
      if (logIcon == null) {
        break missingId;
      }

      id = R.id.log_value;
      TextView logValue = ViewBindings.findChildViewById(rootView, id);
      if (logValue == null) {
        break missingId;
      }

      // The cast requires the root to be a HealthLogView; any other type throws
      // ClassCastException.
      return new ListItemLogBinding((HealthLogView) rootView, logIcon, logValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
