/*
 * Confirmation dialog asking whether a shared user should become the new owner, with that user's
 * email in the message. The user comes in through the arguments. The answer goes to a host that
 * implements OnChangeOwnerButtonListener: a parent fragment found in onCreate replaces an activity
 * found earlier in onAttach. Without such a host, the buttons only close the dialog.
 */
package com.evrinex.enviromonitor.ui.fragments.device.details.gateway.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.api.response.SharedUser;

public class ChangeOwnerDialogFragment extends DialogFragment {

  public static final String BUNDLE_PERMISSIONS = "bundle_permissions";

  private SharedUser mUser;

  private OnChangeOwnerButtonListener mOnChangeOwnerButtonListener;

  public static ChangeOwnerDialogFragment newInstance(SharedUser permission) {
    final Bundle args = new Bundle();
    final ChangeOwnerDialogFragment fragment = new ChangeOwnerDialogFragment();

    args.putParcelable(BUNDLE_PERMISSIONS, permission);

    fragment.setArguments(args);

    return fragment;
  }

  /**
   * The public no-argument constructor lets the framework recreate the dialog. The user then comes
   * back from the arguments that newInstance set.
   */
  public ChangeOwnerDialogFragment() {
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof OnChangeOwnerButtonListener) {
      mOnChangeOwnerButtonListener = (OnChangeOwnerButtonListener) activity;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getParentFragment() instanceof OnChangeOwnerButtonListener) {
      mOnChangeOwnerButtonListener = (OnChangeOwnerButtonListener) getParentFragment();
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (getArguments() != null) {
      // The message below dereferences mUser, so the dialog has to be created through newInstance.
      mUser = getArguments().getParcelable(BUNDLE_PERMISSIONS);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.em_permissions_change_owner);
    builder.setMessage(String.format(getString(R.string.em_permission_make_new_owner), mUser.sEmail));
    builder.setNegativeButton(R.string.common_general_cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        if (mOnChangeOwnerButtonListener != null) {
          mOnChangeOwnerButtonListener.onCancelButtonClick();
        }
      }
    });
    builder.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        if (mOnChangeOwnerButtonListener != null) {
          mOnChangeOwnerButtonListener.onChangeButtonClick(mUser);
        }
      }
    });
    return builder.create();
  }

  /**
   * Yes passes the user shown in the dialog, while cancel passes nothing.
   */
  public interface OnChangeOwnerButtonListener {
    void onChangeButtonClick(SharedUser mUser);
    void onCancelButtonClick();
  }
}
