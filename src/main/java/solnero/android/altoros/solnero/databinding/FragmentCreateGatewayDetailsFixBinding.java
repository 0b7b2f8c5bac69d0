/*
 * Gives typed access to the fragment_create_gateway_details_fix layout, whose root is a
 * LinearLayout. The four fields are two TextViews, an EditText and the imported AppToolbar.
 * inflate builds the tree and always ends in bind, and bind alone can wrap an existing tree. bind
 * looks each id up in order and throws at the first one missing. Otherwise it returns an object
 * holding only these references.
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

public final class FragmentCreateGatewayDetailsFixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView createGatewayActivateDate;

  /**
   * The only EditText in this binding. bind finds it but sets no text or listener on it.
   */
  @NonNull
  public final EditText createGatewayName;

  @NonNull
  public final TextView createGatewaySerial;

  /**
   * Shares the id toolbar with fragment_connect_to_device and is looked up last, after the three
   * create_gateway views.
   */
  @NonNull
  public final AppToolbar toolbar;

  private FragmentCreateGatewayDetailsFixBinding(@NonNull LinearLayout rootView,
      @NonNull TextView createGatewayActivateDate, @NonNull EditText createGatewayName,
      @NonNull TextView createGatewaySerial, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.createGatewayActivateDate = createGatewayActivateDate;
    this.createGatewayName = createGatewayName;
    this.createGatewaySerial = createGatewaySerial;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreateGatewayDetailsFixBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, for callers that place the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateGatewayDetailsFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only gives layout params here, and attaching happens through addView. A call with
    // attachToParent true and a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_create_gateway_details_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateGatewayDetailsFixBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving the block early keeps id at the failed lookup, which the code after the block turns
    // into the error message.
    missingId: {
      id = R.id.create_gateway_activate_date;
      TextView createGatewayActivateDate = ViewBindings.findChildViewById(rootView, id);
      if (createGatewayActivateDate == null) {
        break missingId;
      }

      id = R.id.create_gateway_name;
      EditText createGatewayName = ViewBindings.findChildViewById(rootView, id);
      if (createGatewayName == null) {
        break missingId;
      }

      id = R.id.create_gateway_serial;
      TextView createGatewaySerial = ViewBindings.findChildViewById(rootView, id);
      if (createGatewaySerial == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All four lookups have passed. A root that is not a LinearLayout throws ClassCastException
      // at this cast.
      return new FragmentCreateGatewayDetailsFixBinding((LinearLayout) rootView,
          createGatewayActivateDate, createGatewayName, createGatewaySerial, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
