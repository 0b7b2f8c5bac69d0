/*
 * Lets the user choose which candidate accounts a gateway is shared with, and at which level. The
 * accounts, device key and system id come from the arguments. The list shows not-yet-shared
 * accounts first, and radio and switch clicks record each pending choice in mPermissionList. The
 * add button sends the checked entries through the repository's network layer, and the result
 * comes back on the repository callback stream, where success pops two back stack entries. The
 * screen also pops two entries if the gateway stream reports read permission only.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.SharedUser;
import com.evrinex.enviromonitor.api.response.UserPermission;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.repository.DataRepository;
import com.evrinex.enviromonitor.ui.activity.MainActivity;
import com.evrinex.enviromonitor.ui.adapters.SharedUserAdapter;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.enviromonitor.ui.widget.view.WithChildListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChooseSharedAccountFragment extends TitledFragment {

  private static final String FRAGMENT_DATA_USERS_LIST = "data_users_list";
  private static final String FRAGMENT_DATA_DEVICE_KEY = "data_device_key";
  private static final String FRAGMENT_DATA_SYSTEM_ID = "data_system_id";

  private CompositeDisposable mDisposable;

  private List<SharedUser> mUsersOnEmails;
  private List<SharedUser> mChosenUsers;
  /**
   * Pending choices per user id, filled by the click listeners and by initAdapter. Only entries
   * with isChecked set are sent.
   */
  private List<UsersWithStatus> mPermissionList;

  private SharedUserAdapter mAdapter;

  private String mDeviceKey;
  private long mSystemId;

  private ProgressDialog mProgressDialog;

  private TextView mLabelUserText;
  private RecyclerView mUsersList;
  private Button mAddButton;
  private FrameLayout mNoAccountFoundContainer;
  private LinearLayout mNoAccPermissionContainer;

  /**
   * Needs at least one checked entry, otherwise an error dialog is shown. The grant call returns
   * nothing here: its result arrives in onResponse, which also hides the progress dialog.
   */
  private View.OnClickListener onAddClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (mPermissionList != null
          && mPermissionList.size() > 0
          && getCheckedUsers() != null
          && getCheckedUsers().size() > 0) {
        showProgress();
        ThisApplication.get().getDataRepository().getNetwork()
            .grantPermissionById(mSystemId, getCheckedUsers());
      } else {
        showErrorMessage(getString(R.string.em_cannot_share_gateway), getString(R.string.em_select_st_least_one_user));
      }
    }
  };

  private WithChildListener.OnChildClickListener mOnChildClickListener = new WithChildListener.OnChildClickListener<SharedUser>() {
    @Override
    public void onCrownClick(SharedUser user) {
      ChangeOwnerDialogFragment.newInstance(user)
          .show(getChildFragmentManager(), ChangeOwnerDialogFragment.class.getName());
    }

    @Override
    public void onRadioClick(SharedUser user, boolean isChecked) {
      // Updates every entry with this user's id, or adds one at read level if there is none, then
      // gives the list to the adapter so it can redraw the radio states.
      if (user != null && user.iUserId != null) {
        boolean stateSaved = false;
        for (UsersWithStatus permission : mPermissionList) {
          // The null check above allows iUserId to be unboxed for this int comparison.
          if (permission.iUserId == user.iUserId) {
            permission.isChecked = isChecked;
            stateSaved = true;
          }
        }
        if (!stateSaved) {
          mPermissionList.add(new UsersWithStatus(user.iUserId, Device.Permission.read.name(), isChecked));
        }
        mAdapter.setChosenRadioButton(null, mPermissionList);
      }
    }

    @Override
    public void onSwitchClick(SharedUser user, boolean state) {
      // The switch maps on to read and off to write. A user first seen through the switch is added
      // unchecked, so the level is only sent once the radio is checked too.
      if (user != null && user.iUserId != null) {
        boolean stateSaved = false;
        for (UsersWithStatus permission : mPermissionList) {
          if (permission.iUserId == user.iUserId) {
            permission.sPermissionLevel = state ? Device.Permission.read.name() : Device.Permission.write.name();
            stateSaved = true;
          }
        }
        if (!stateSaved) {
          mPermissionList.add(new UsersWithStatus(user.iUserId, state ? Device.Permission.read.name() : Device.Permission.write.name(), false));
        }
      }
    }
  };

  /**
   * All three values go into the arguments so they are kept when the fragment is recreated.
   * initData reads them back.
   */
  public static ChooseSharedAccountFragment newInstance(String deviceKey,
                                                        long systemId,
                                                        ArrayList<SharedUser> permissions) {
    final Bundle args = new Bundle();
    args.putParcelableArrayList(FRAGMENT_DATA_USERS_LIST, permissions);
    args.putString(FRAGMENT_DATA_DEVICE_KEY, deviceKey);
    args.putLong(FRAGMENT_DATA_SYSTEM_ID, systemId);

    final ChooseSharedAccountFragment fragment = new ChooseSharedAccountFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);

    if (getArguments() != null && getArguments().containsKey(FRAGMENT_DATA_USERS_LIST)) {
      mUsersOnEmails = getArguments().getParcelableArrayList(FRAGMENT_DATA_USERS_LIST);
      mDeviceKey = getArguments().getString(FRAGMENT_DATA_DEVICE_KEY);
      mSystemId = getArguments().getLong(FRAGMENT_DATA_SYSTEM_ID);
      // The working lists exist only when the users argument is present, so the fragment must be
      // created through newInstance.
      mChosenUsers = new ArrayList<>();
      mPermissionList = new ArrayList<>();
    }
  }

  @Override
  protected void initComponents(View root) {
    super.initComponents(root);

    mUsersList = root.findViewById(R.id.users_accounts_list);
    mLabelUserText = root.findViewById(R.id.add_user_text);
    mNoAccountFoundContainer = root.findViewById(R.id.share_image_container);
    mNoAccPermissionContainer = root.findViewById(R.id.no_acc_container);

    mAddButton = root.findViewById(R.id.add_account_button);
    mAddButton.setOnClickListener(onAddClickListener);
  }

  @Override
  protected void initComponentsWithData() {
    super.initComponentsWithData();

    mDisposable = new CompositeDisposable();
    mDisposable.add(ThisApplication.get().getDataRepository()
        .getGateway(mDeviceKey)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::initDetails));

    mDisposable.add(ThisApplication.get().getDataRepository()
        .getCallback()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onResponse));


    // Runs at once with the argument data and does not wait for the gateway emission.
    initUsersDetails();
  }

  @Override
  public void onDestroyView() {
    if (mDisposable != null) {
      mDisposable.dispose();
    }
    super.onDestroyView();
  }

  private void initDetails(Device device) {
    // With read permission only, two back stack entries are popped. The context is cast to
    // MainActivity to do this.
    if (device.getPermission() == Device.Permission.read && getContext() != null) {
      ((MainActivity) getContext()).popBackStack(2);
    }
  }

  private void initUsersDetails() {
    // The two branches differ only in the label: one text for a single account and another for
    // zero or several.
    if (mUsersOnEmails.size() != 1) {
      mLabelUserText.setText(R.string.em_permission_multiple_accounts);
      mNoAccountFoundContainer.setVisibility(View.GONE);
      mNoAccPermissionContainer.setVisibility(View.GONE);
      initAdapter(sortUsers(mUsersOnEmails));
    } else {
      mLabelUserText.setText(R.string.em_permission_one_account);
      mNoAccountFoundContainer.setVisibility(View.GONE);
      mNoAccPermissionContainer.setVisibility(View.GONE);
      initAdapter(sortUsers(mUsersOnEmails));
    }
  }

  // not yet shared users go first; the add button is enabled only if there is at least one
  private List<SharedUser> sortUsers(List<SharedUser> sharedUsersList) {
    // Unshared users are inserted at index 0, so they come first in reverse input order: [A
    // shared, B, C] gives [C, B, A]. Shared users follow in their original order.
    int notActiveUsers = 0;
    List<SharedUser> users = new ArrayList<>();
    for (SharedUser user : sharedUsersList) {
      if (user.shared) {
        users.add(user);
      } else {
        notActiveUsers = notActiveUsers + 1;
        users.add(0, user);
      }
    }
    if (notActiveUsers == 0) {
      mAddButton.setEnabled(false);
    } else {
      mAddButton.setEnabled(true);
    }
    return users;
  }

  /**
   * The first call builds and configures the adapter with the given list. Later calls reattach it
   * if needed and refresh it, but the adapter keeps the list it was built with.
   */
  private void initAdapter(List<SharedUser> mUsersOnEmails) {
    if (mAdapter == null) {
      mAdapter = new SharedUserAdapter(getContext(), mUsersOnEmails);
      mAdapter.setRadioAvailable(true);
      mAdapter.setCrownAvailable(false);
      mAdapter.setSwitchEnable(true);
      mAdapter.setOnChildClickListener(mOnChildClickListener);
      mUsersList.setAdapter(mAdapter);
    } else {
      if (mUsersList.getAdapter() == null) {
        mUsersList.setAdapter(mAdapter);
      }
      mAdapter.setRadioAvailable(true);
      mAdapter.setCrownAvailable(false);
      mAdapter.setSwitchEnable(true);
      mAdapter.notifyDataSetChanged();
    }

    // A single unshared account is preselected: a checked entry at read level is added and row 0
    // is marked, so add works without any click. Otherwise nothing is preselected (-1).
    if (mUsersOnEmails.size() == 1 && !mUsersOnEmails.get(0).shared) {
      mPermissionList.add(new UsersWithStatus(mUsersOnEmails.get(0).iUserId, Device.Permission.read.name(), true));
      mAdapter.setCheckedPosition(0);
    } else {
      mAdapter.setCheckedPosition(-1);
    }
  }

  @Override
  protected String getScreenTitle() {
    return getString(R.string.em_permission_add_user_title);
  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_choose_shared_account_fix;
  }

  private void showProgress() {
    // A new dialog is built for each send. Because it cannot be cancelled, it stays until
    // hideProgress runs.
    mProgressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppTheme_DialogTheme_Alert);
    mProgressDialog.setCancelable(false);
    mProgressDialog.setMessage(getString(R.string.em_progress_dialog_applying_changes_message));
    mProgressDialog.show();
  }

  private void hideProgress() {
    if (getActivity() != null && !isDetached() && mProgressDialog != null) {
      // Skipped once the fragment has lost its activity.
      mProgressDialog.hide();
    }
  }

  /**
   * Turns the checked entries into request objects in list order and drops the unchecked ones.
   */
  private List<UserPermission> getCheckedUsers() {
    final List<UserPermission> userPermissions = new ArrayList<>();
    for (UsersWithStatus permission : mPermissionList) {
      if (permission.isChecked) {
        userPermissions.add(new UserPermission(permission.iUserId, permission.sPermissionLevel));
      }
    }
    return userPermissions;
  }

  private void onResponse(DataRepository.RepositoryCallback repositoryCallback) {
    if (getActivity() == null || isDetached()) {
      return;
    }
    // The progress dialog is hidden for every callback, including those for other operation ids.
    hideProgress();

    // 1027: grant permission operation
    if (repositoryCallback.getOperationId() == 1027) {
      if (repositoryCallback.hasError()) {
        Toast.makeText(getContext(), repositoryCallback.getE().getLocalizedMessage(),
            Toast.LENGTH_SHORT).show();
      } else {
        // On success the pending choices are discarded and two entries are popped, as in the
        // read-only case in initDetails.
        mPermissionList.clear();
        popBackstack(2);
      }
    }
  }

  /**
   * One pending choice: the user id, the permission level as the enum constant's name, and whether
   * the choice is to be sent.
   */
  public class UsersWithStatus {
    public int iUserId;
    public String sPermissionLevel;
    public boolean isChecked;

    UsersWithStatus(int userId, String permissionLevel, boolean isChecked) {
      this.iUserId = userId;
      this.sPermissionLevel = permissionLevel;
      this.isChecked = isChecked;
    }
  }
}
