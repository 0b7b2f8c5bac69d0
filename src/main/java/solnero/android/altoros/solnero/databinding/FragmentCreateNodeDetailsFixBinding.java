/*
 * Binds the views of the fragment_create_node_details_fix layout to typed final fields, so callers
 * reach them without looking them up again. Both inflate overloads end in bind, which checks each
 * of the four required children by id and builds the object only when all are found. If one is
 * absent, bind throws a NullPointerException that names the first absent id. The root must be a
 * LinearLayout, and once built the object keeps fixed references and holds no other state.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class FragmentCreateNodeDetailsFixBinding implements ViewBinding {
  /**
   * The root as cast by bind; getRoot hands back this same instance, which is the view a caller
   * places on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createNodeActivateDate;

  @NonNull
  public final EditText createNodeName;

  @NonNull
  public final TextView createNodeSerial;

  @NonNull
  public final AppToolbar toolbar;

  private FragmentCreateNodeDetailsFixBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createNodeActivateDate, @NonNull EditText createNodeName,
      @NonNull TextView createNodeSerial, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.createNodeActivateDate = createNodeActivateDate;
    this.createNodeName = createNodeName;
    this.createNodeSerial = createNodeSerial;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateNodeDetailsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateNodeDetailsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent shape the root's layout params
    // while the inflater still returns the layout root rather than the parent, so bind always gets
    // the right view; attaching is done by hand below, which means a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_create_node_details_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateNodeDetailsFixBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.create_node_activate_date;
      TextView createNodeActivateDate = ViewBindings.findChildViewById(rootView, id);
      if (createNodeActivateDate == null) {
        break missingId;
      }

      id = R.id.create_node_name;
      EditText createNodeName = ViewBindings.findChildViewById(rootView, id);
      if (createNodeName == null) {
        break missingId;
      }

      id = R.id.create_node_serial;
      TextView createNodeSerial = ViewBindings.findChildViewById(rootView, id);
      if (createNodeSerial == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view; the cast throws ClassCastException if the
      // given root is not a LinearLayout.
      return new FragmentCreateNodeDetailsFixBinding((LinearLayout) rootView, createNodeActivateDate,
          createNodeName, createNodeSerial, toolbar);
    }
    // Here id still holds the id of the lookup that failed: a missing create_node_name, for
    // example, gives a message ending in its full resource name, such as
    // package:id/create_node_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
