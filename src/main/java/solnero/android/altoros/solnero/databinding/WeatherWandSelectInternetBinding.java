/*
 * Holds typed references to the RelativeLayout root and six child views of the
 * weather_wand_select_internet layout, including a RecyclerView, a Button and an AppToolbar. The
 * inflate overloads inflate the layout and hand the root to bind. bind resolves each child by id
 * in a fixed order and either returns a fully populated instance or throws for the first id it
 * cannot resolve.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class WeatherWandSelectInternetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final TextView internetConnDescr;

  @NonNull
  public final TextView internetConnName;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RecyclerView recyclerContainer;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Parameter order must match the call at the end of bind; internetConnDescr and internetConnName
   * are both TextView, so exchanging them would compile silently.
   */
  private WeatherWandSelectInternetBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull TextView internetConnDescr,
      @NonNull TextView internetConnName, @NonNull Button nextButton,
      @NonNull RecyclerView recyclerContainer, @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.internetConnDescr = internetConnDescr;
    this.internetConnName = internetConnName;
    this.nextButton = nextButton;
    this.recyclerContainer = recyclerContainer;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root as a RelativeLayout rather than a plain View, matching the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWandSelectInternetBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the result is a detached
    // view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWandSelectInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params can be resolved against it; attachment
    // is left to the check below so that bind sees the inflated root itself.
    View root = inflater.inflate(R.layout.weather_wand_select_internet, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWandSelectInternetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // The block exits early on the first null lookup, leaving that lookup's id in id for the error
    // message.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.internet_conn_descr;
      TextView internetConnDescr = ViewBindings.findChildViewById(rootView, id);
      if (internetConnDescr == null) {
        break missingId;
      }

      id = R.id.internet_conn_name;
      TextView internetConnName = ViewBindings.findChildViewById(rootView, id);
      if (internetConnName == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.recycler_container;
      RecyclerView recyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given view is not a RelativeLayout, even
      // when every child lookup has succeeded.
      return new WeatherWandSelectInternetBinding((RelativeLayout) rootView, buttonsLayout,
          internetConnDescr, internetConnName, nextButton, recyclerContainer, toolbar);
    }
    // getResourceName turns the numeric id into its resource name, so the exception text names the
    // view, such as next_button, rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
