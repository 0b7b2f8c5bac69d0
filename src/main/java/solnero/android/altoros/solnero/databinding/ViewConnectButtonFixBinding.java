/*
 * Binds the view_connect_button_fix layout into an existing parent rather than into a root of its
 * own. inflate adds the layout's views straight to the parent and binds against that parent, so
 * getRoot returns the caller's container. bind finds the single text child by ID and throws
 * NullPointerException naming it if it is absent.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import solnero.android.altoros.solnero.R;

public final class ViewConnectButtonFixBinding implements ViewBinding {
  /**
   * Typed as plain View, because the root is whatever container the layout was inflated into, or
   * whatever view was passed to bind.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView connectButtonText;

  private ViewConnectButtonFixBinding(@NonNull View rootView,
      @NonNull TextView connectButtonText) {
    this.rootView = rootView;
    this.connectButtonText = connectButtonText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConnectButtonFixBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Without a parent the two-argument inflate would not attach anything, and bind would have no
    // root to search.
    Objects.requireNonNull(parent, "parent");
    // With a non-null root, this two-argument inflate attaches the inflated views to parent and
    // returns parent, so there is no separate layout root to keep.
    inflater.inflate(R.layout.view_connect_button_fix, parent);
    // Binds against parent, because the inflated children now live directly under it.
    return bind(parent);
  }

  @NonNull
  public static ViewConnectButtonFixBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.connect_button_text;
      TextView connectButtonText = ViewBindings.findChildViewById(rootView, id);
      if (connectButtonText == null) {
        break missingId;
      }

      // No cast is applied, so any View type is accepted as the root as long as the child is
      // found.
      return new ViewConnectButtonFixBinding(rootView, connectButtonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
