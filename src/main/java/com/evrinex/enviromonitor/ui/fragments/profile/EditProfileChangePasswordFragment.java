/*
 * Serves as the first step of a password change. The user re-enters the current password, which is
 * compared with the one held by LoginPreferences. Only on a match is
 * EditProfileConfirmNewPasswordFragment pushed into the secondary fragment container. The
 * toolbar's next action drives the check, and the soft keyboard is shown for the field on resume
 * and hidden on pause or when the field loses focus.
 */
package com.evrinex.enviromonitor.ui.fragments.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;
import com.evrinex.login.preferences.LoginPreferences;

public class EditProfileChangePasswordFragment extends TitledFragment {

    private EditText mPassword;

    /**
     * Hides the keyboard for whichever view loses focus, so any field given this listener behaves
     * the same way.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                hideKeyboard(view);
            }
        }
    };

    public static EditProfileChangePasswordFragment newInstance() {
        Bundle args = new Bundle();

        EditProfileChangePasswordFragment fragment = new EditProfileChangePasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_profile_change_password_fix;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.common_change_password);
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        mPassword = view.findViewById(R.id.edit_profile_current_password);
        mPassword.setOnFocusChangeListener(onFocusChangeListener);

        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_next) {
                validatePassword();
            }

            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        showKeyboard(mPassword);
    }

    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    private void validatePassword() {
        // An exact, case-sensitive comparison with the stored value, which is read when the action
        // is tapped. A mismatch shows the invalid-password error with an empty detail message and
        // stays on this screen.
        if (mPassword.getText().toString().equals(LoginPreferences.INSTANCE.getPassword(requireContext()))) {
            addFragment(R.id.fragmentContainerSecondary, EditProfileConfirmNewPasswordFragment.newInstance(), true);
        } else {
            showErrorMessage(getString(R.string.common_login_invalid_password_caps), "");
        }
    }
}
