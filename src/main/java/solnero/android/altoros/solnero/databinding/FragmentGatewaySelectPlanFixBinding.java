/*
 * Binds the service-plan selection layout, which has a next button, two text views, a radio group
 * and three radio buttons, to typed final fields. Callers get an instance only from bind, either
 * directly or through an inflate overload. bind finds each view by id under the given root and
 * throws as soon as one is absent, so a returned binding always has every field set.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import solnero.android.altoros.solnero.R;

public final class FragmentGatewaySelectPlanFixBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button gatewayServicePlanNext;

  @NonNull
  public final TextView pricingBaseOnPlan;

  @NonNull
  public final RadioGroup selectPlan;

  @NonNull
  public final RadioButton selectPlanPlan15;

  @NonNull
  public final RadioButton selectPlanPlan5;

  @NonNull
  public final RadioButton selectPlanPlan60;

  @NonNull
  public final TextView selectServicePlan;

  private FragmentGatewaySelectPlanFixBinding(@NonNull RelativeLayout rootView,
      @NonNull Button gatewayServicePlanNext, @NonNull TextView pricingBaseOnPlan,
      @NonNull RadioGroup selectPlan, @NonNull RadioButton selectPlanPlan15,
      @NonNull RadioButton selectPlanPlan5, @NonNull RadioButton selectPlanPlan60,
      @NonNull TextView selectServicePlan) {
    this.rootView = rootView;
    this.gatewayServicePlanNext = gatewayServicePlanNext;
    this.pricingBaseOnPlan = pricingBaseOnPlan;
    this.selectPlan = selectPlan;
    this.selectPlanPlan15 = selectPlanPlan15;
    this.selectPlanPlan5 = selectPlanPlan5;
    this.selectPlanPlan60 = selectPlanPlan60;
    this.selectServicePlan = selectServicePlan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewaySelectPlanFixBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout root gets no layout parameters from a container and is
    // attached nowhere; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewaySelectPlanFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root, which bind
    // requires. Attaching happens only through the explicit addView, and it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_gateway_select_plan_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewaySelectPlanFixBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the constructor and lands on the exception below. The
    // block's only normal exit is the return.
    missingId: {
      id = R.id.gateway_service_plan_next;
      Button gatewayServicePlanNext = ViewBindings.findChildViewById(rootView, id);
      if (gatewayServicePlanNext == null) {
        break missingId;
      }

      id = R.id.pricing_base_on_plan;
      TextView pricingBaseOnPlan = ViewBindings.findChildViewById(rootView, id);
      if (pricingBaseOnPlan == null) {
        break missingId;
      }

      id = R.id.select_plan;
      RadioGroup selectPlan = ViewBindings.findChildViewById(rootView, id);
      if (selectPlan == null) {
        break missingId;
      }

      id = R.id.select_plan_plan_15;
      RadioButton selectPlanPlan15 = ViewBindings.findChildViewById(rootView, id);
      if (selectPlanPlan15 == null) {
        break missingId;
      }

      id = R.id.select_plan_plan_5;
      RadioButton selectPlanPlan5 = ViewBindings.findChildViewById(rootView, id);
      if (selectPlanPlan5 == null) {
        break missingId;
      }

      id = R.id.select_plan_plan_60;
      RadioButton selectPlanPlan60 = ViewBindings.findChildViewById(rootView, id);
      if (selectPlanPlan60 == null) {
        break missingId;
      }

      id = R.id.select_service_plan;
      TextView selectServicePlan = ViewBindings.findChildViewById(rootView, id);
      if (selectServicePlan == null) {
        break missingId;
      }

      // The cast expects the layout's top view to be a RelativeLayout; a root of another type
      // throws ClassCastException here, even after all seven lookups have succeeded.
      return new FragmentGatewaySelectPlanFixBinding((RelativeLayout) rootView,
          gatewayServicePlanNext, pricingBaseOnPlan, selectPlan, selectPlanPlan15, selectPlanPlan5,
          selectPlanPlan60, selectServicePlan);
    }
    // id holds the first id whose lookup returned null. Its full resource name is put into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
