/*
 * Binds the fragment_dashboard layout, whose root is a DrawerLayout, to typed fields so callers
 * can reach its views directly. Both inflate overloads end in bind, which looks up each required
 * child by id in a fixed order. One child, custom_menu, is wrapped in its own
 * MenuCustomMessageBinding instead of being stored as a plain view. The drawer field is not looked
 * up at all: it is the root itself, so drawer and getRoot return the same object. If any lookup
 * finds nothing, bind throws a NullPointerException naming the id that failed, and no partly
 * filled binding ever exists.
 */
package solnero.android.altoros.solnero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evrinex.enviromonitor.ui.widget.view.navigation.NavigationBar;
import com.evrinex.enviromonitor.ui.widget.view.toolbar.AppToolbar;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.navigation.NavigationView;

import solnero.android.altoros.solnero.R;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Holds the same object as the drawer field, since bind passes the cast root for both.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView addArrowIcon;

  @NonNull
  public final TextView addArrowText;

  @NonNull
  public final TextView button;

  @NonNull
  public final RelativeLayout contentLyt;

  /**
   * A nested binding rather than a view: callers reach the custom_menu children through it, and
   * its root is the view found under custom_menu.
   */
  @NonNull
  public final MenuCustomMessageBinding customMenu;

  @NonNull
  public final FloatingActionButton dashboardAddGateway;

  @NonNull
  public final FloatingActionButton dashboardAddIpGateway;

  @NonNull
  public final FloatingActionMenu dashboardAddNew;

  /**
   * Not a separate child; bind assigns the root here, so closing or opening this drawer acts on
   * the whole layout root.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final RelativeLayout hintContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final NavigationBar navigationBar;

  @NonNull
  public final NavigationView navigationMenu;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final AppToolbar toolbar;

  @NonNull
  public final TextView toolbarActionIndicator;

  @NonNull
  public final LinearLayout urgentMessage;

  private FragmentDashboardBinding(@NonNull DrawerLayout rootView, @NonNull TextView addArrowIcon,
      @NonNull TextView addArrowText, @NonNull TextView button, @NonNull RelativeLayout contentLyt,
      @NonNull MenuCustomMessageBinding customMenu,
      @NonNull FloatingActionButton dashboardAddGateway,
      @NonNull FloatingActionButton dashboardAddIpGateway,
      @NonNull FloatingActionMenu dashboardAddNew, @NonNull DrawerLayout drawer,
      @NonNull RelativeLayout hintContainer, @NonNull TextView message,
      @NonNull NavigationBar navigationBar, @NonNull NavigationView navigationMenu,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerview,
      @NonNull AppToolbar toolbar, @NonNull TextView toolbarActionIndicator,
      @NonNull LinearLayout urgentMessage) {
    this.rootView = rootView;
    this.addArrowIcon = addArrowIcon;
    this.addArrowText = addArrowText;
    this.button = button;
    this.contentLyt = contentLyt;
    this.customMenu = customMenu;
    this.dashboardAddGateway = dashboardAddGateway;
    this.dashboardAddIpGateway = dashboardAddIpGateway;
    this.dashboardAddNew = dashboardAddNew;
    this.drawer = drawer;
    this.hintContainer = hintContainer;
    this.message = message;
    this.navigationBar = navigationBar;
    this.navigationMenu = navigationMenu;
    this.progressBar = progressBar;
    this.recyclerview = recyclerview;
    this.toolbar = toolbar;
    this.toolbarActionIndicator = toolbarActionIndicator;
    this.urgentMessage = urgentMessage;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot to a container
    // before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays false, so the inflater returns the
    // DrawerLayout root rather than the parent; attachToParent then adds that root by hand, so a
    // true value needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Leaving this block by break means some lookup failed; the only normal exit is the return at
    // its end.
    missingId: {
      id = R.id.add_arrow_icon;
      TextView addArrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (addArrowIcon == null) {
        break missingId;
      }

      id = R.id.add_arrow_text;
      TextView addArrowText = ViewBindings.findChildViewById(rootView, id);
      if (addArrowText == null) {
        break missingId;
      }

      id = R.id.button;
      TextView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.content_lyt;
      RelativeLayout contentLyt = ViewBindings.findChildViewById(rootView, id);
      if (contentLyt == null) {
        break missingId;
      }

      id = R.id.custom_menu;
      // Held as a plain View because only its presence is checked here; its own children are bound
      // by the nested binding below.
      View customMenu = ViewBindings.findChildViewById(rootView, id);
      if (customMenu == null) {
        break missingId;
      }
      // Binds the custom_menu subtree right after its lookup, before the later lookups run; the
      // field stores the resulting binding object rather than the raw view.
      MenuCustomMessageBinding binding_customMenu = MenuCustomMessageBinding.bind(customMenu);

      id = R.id.dashboard_add_gateway;
      FloatingActionButton dashboardAddGateway = ViewBindings.findChildViewById(rootView, id);
      if (dashboardAddGateway == null) {
        break missingId;
      }

      id = R.id.dashboard_add_ip_gateway;
      FloatingActionButton dashboardAddIpGateway = ViewBindings.findChildViewById(rootView, id);
      if (dashboardAddIpGateway == null) {
        break missingId;
      }

      id = R.id.dashboard_add_new;
      FloatingActionMenu dashboardAddNew = ViewBindings.findChildViewById(rootView, id);
      if (dashboardAddNew == null) {
        break missingId;
      }

      // The root is taken by cast instead of a lookup, because findChildViewById searches only
      // below the root and cannot find the root itself. id is left unchanged, so a later failure
      // still reports the correct id.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.hint_container;
      RelativeLayout hintContainer = ViewBindings.findChildViewById(rootView, id);
      if (hintContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      // NavigationBar and AppToolbar come from the app's own widget package, so the layout must
      // declare these ids with those classes or subclasses of them, or this assignment throws
      // ClassCastException.
      NavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.navigation_menu;
      NavigationView navigationMenu = ViewBindings.findChildViewById(rootView, id);
      if (navigationMenu == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AppToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_action_indicator;
      TextView toolbarActionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (toolbarActionIndicator == null) {
        break missingId;
      }

      id = R.id.urgent_message;
      LinearLayout urgentMessage = ViewBindings.findChildViewById(rootView, id);
      if (urgentMessage == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as drawer, and the argument order must
      // match the constructor's; several TextView and FloatingActionButton arguments share a type
      // and would compile silently if swapped.
      return new FragmentDashboardBinding((DrawerLayout) rootView, addArrowIcon, addArrowText,
          button, contentLyt, binding_customMenu, dashboardAddGateway, dashboardAddIpGateway,
          dashboardAddNew, drawer, hintContainer, message, navigationBar, navigationMenu,
          progressBar, recyclerview, toolbar, toolbarActionIndicator, urgentMessage);
    }
    // id holds the id of the last lookup tried; with message missing, for example, the text ends
    // in that view's full resource name, such as package:id/message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
