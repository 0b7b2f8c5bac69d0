/*
 * Binds list_item_health, whose root is a PairView holding a key TextView and a value TextView.
 * inflate creates the tree and bind finds both views by id, throwing with the name of the first
 * one absent.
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

import com.evrinex.enviromonitor.ui.widget.view.settings.PairView;

import solnero.android.altoros.solnero.R;

public final class ListItemHealthBinding implements ViewBinding {
  @NonNull
  private final PairView rootView;

  @NonNull
  public final TextView healthKey;

  @NonNull
  public final TextView healthValue;

  private ListItemHealthBinding(@NonNull PairView rootView, @NonNull TextView healthKey,
      @NonNull TextView healthValue) {
    this.rootView = rootView;
    this.healthKey = healthKey;
    this.healthValue = healthValue;
  }

  @Override
  @NonNull
  public PairView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHealthBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless variant: the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHealthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the PairView root as the returned view. Attachment happens below, so a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.list_item_health, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHealthBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // The key is looked up before the value. If both are missing, id still holds R.id.health_key
    // at the break, and that is the only name reported.
    missingId: {
      id = R.id.health_key;
      TextView healthKey = ViewBindings.findChildViewById(rootView, id);
      if (healthKey == null) {
        break missingId;
      }

      id = R.id.health_value;
      TextView healthValue = ViewBindings.findChildViewById(rootView, id);
      if (healthValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a PairView.
      return new ListItemHealthBinding((PairView) rootView, healthKey, healthValue);
    }
    // The lookup uses the root's own Resources, so the name comes from the same resources the
    // layout was inflated with.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
