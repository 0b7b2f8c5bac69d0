/*
 * Holds typed references to the ScrollView root of the ww_custom_dns_fragment layout, its five
 * CustomDNSView children, a next Button and an AppToolbar. The inflate overloads inflate the
 * layout and hand the root to bind. bind resolves each child by id in a fixed order and either
 * returns a complete instance or throws for the first id it cannot resolve.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.fragments.device.connect.CustomDNSView;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;

import solnero.android.altoros.solnero.R;

public final class WwCustomDnsFragmentBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomDNSView defaultGateway;

  @NonNull
  public final CustomDNSView dnsServerFirst;

  @NonNull
  public final CustomDNSView dnsServerSecond;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final CustomDNSView staticAddress;

  @NonNull
  public final CustomDNSView subnetMask;

  @NonNull
  public final AppToolbar toolbar;

  /**
   * Five parameters share the CustomDNSView type, so passing, say, subnetMask where staticAddress
   * belongs would compile but bind the wrong fields; keep the order matched to the call in bind.
   */
  private WwCustomDnsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull CustomDNSView defaultGateway, @NonNull CustomDNSView dnsServerFirst,
      @NonNull CustomDNSView dnsServerSecond, @NonNull Button nextButton,
      @NonNull CustomDNSView staticAddress, @NonNull CustomDNSView subnetMask,
      @NonNull AppToolbar toolbar) {
    this.rootView = rootView;
    this.defaultGateway = defaultGateway;
    this.dnsServerFirst = dnsServerFirst;
    this.dnsServerSecond = dnsServerSecond;
    this.nextButton = nextButton;
    this.staticAddress = staticAddress;
    this.subnetMask = subnetMask;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root narrowed to ScrollView instead of View.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WwCustomDnsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree whose root has no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WwCustomDnsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done separately so that bind
    // receives this layout's root rather than the parent.
    View root = inflater.inflate(R.layout.ww_custom_dns_fragment, parent, false);
    // Passing true with a null parent makes addView fail with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WwCustomDnsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Leaving this block early means a lookup returned null, and id then holds that lookup's id.
    missingId: {
      id = R.id.default_gateway;
      CustomDNSView defaultGateway = ViewBindings.findChildViewById(rootView, id);
      if (defaultGateway == null) {
        break missingId;
      }

      id = R.id.dns_server_first;
      CustomDNSView dnsServerFirst = ViewBindings.findChildViewById(rootView, id);
      if (dnsServerFirst == null) {
        break missingId;
      }

      id = R.id.dns_server_second;
      CustomDNSView dnsServerSecond = ViewBindings.findChildViewById(rootView, id);
      if (dnsServerSecond == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.static_address;
      CustomDNSView staticAddress = ViewBindings.findChildViewById(rootView, id);
      if (staticAddress == null) {
        break missingId;
      }

      id = R.id.subnet_mask;
      CustomDNSView subnetMask = ViewBindings.findChildViewById(rootView, id);
      if (subnetMask == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ScrollView, even when all seven children
      // were found.
      return new WwCustomDnsFragmentBinding((ScrollView) rootView, defaultGateway, dnsServerFirst,
          dnsServerSecond, nextButton, staticAddress, subnetMask, toolbar);
    }
    // getResourceName maps the failing int id back to its name, such as dns_server_second, so the
    // exception identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
