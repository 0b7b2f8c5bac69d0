/*
 * Holds typed references to the ConstraintLayout root of the ww_custom_dns_item layout, its four
 * EditText fields and a title TextView. The inflate overloads inflate the layout and pass its root
 * to bind, which resolves the five children by id and either builds the instance or throws for the
 * first one absent.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class WwCustomDnsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four EditText fields are declared, passed and looked up in the order first, fourth,
   * second, third rather than in numeric order; a change that assumes numeric order would bind the
   * wrong fields without any compile error.
   */
  @NonNull
  public final EditText defGatFirst;

  @NonNull
  public final EditText defGatFourth;

  @NonNull
  public final EditText defGatSecond;

  @NonNull
  public final EditText defGatThird;

  @NonNull
  public final TextView titleDnsText;

  /**
   * All four EditText parameters share a type, so only their position ties each one to its id in
   * bind.
   */
  private WwCustomDnsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText defGatFirst, @NonNull EditText defGatFourth,
      @NonNull EditText defGatSecond, @NonNull EditText defGatThird,
      @NonNull TextView titleDnsText) {
    this.rootView = rootView;
    this.defGatFirst = defGatFirst;
    this.defGatFourth = defGatFourth;
    this.defGatSecond = defGatSecond;
    this.defGatThird = defGatThird;
    this.titleDnsText = titleDnsText;
  }

  /**
   * Narrows the root's type to ConstraintLayout, matching the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WwCustomDnsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WwCustomDnsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and adds the view below, so bind gets this layout's root rather
    // than the parent.
    View root = inflater.inflate(R.layout.ww_custom_dns_item, parent, false);
    // attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WwCustomDnsItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // The first null lookup exits the block with its id still in id.
    missingId: {
      id = R.id.def_gat_first;
      EditText defGatFirst = ViewBindings.findChildViewById(rootView, id);
      if (defGatFirst == null) {
        break missingId;
      }

      id = R.id.def_gat_fourth;
      EditText defGatFourth = ViewBindings.findChildViewById(rootView, id);
      if (defGatFourth == null) {
        break missingId;
      }

      id = R.id.def_gat_second;
      EditText defGatSecond = ViewBindings.findChildViewById(rootView, id);
      if (defGatSecond == null) {
        break missingId;
      }

      id = R.id.def_gat_third;
      EditText defGatThird = ViewBindings.findChildViewById(rootView, id);
      if (defGatThird == null) {
        break missingId;
      }

      id = R.id.title_dns_text;
      TextView titleDnsText = ViewBindings.findChildViewById(rootView, id);
      if (titleDnsText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if rootView is not a ConstraintLayout.
      return new WwCustomDnsItemBinding((ConstraintLayout) rootView, defGatFirst, defGatFourth,
          defGatSecond, defGatThird, titleDnsText);
    }
    // Only the first missing view in lookup order is named; if def_gat_fourth and def_gat_third
    // are both absent, the message names def_gat_fourth.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
