/*
 * Second step of the password change: the user types a new password twice. The toolbar's save
 * action checks that both entries match and that the length is within bounds, then hands the pair
 * to the data repository as an UpdateUserPassword. After sending, it pops the back stack to
 * EditProfileFragment, leaving both change-password screens. Keyboard handling matches the
 * previous step: shown on resume, hidden on pause or when a field loses focus.
 */
package com.evrinex.enviromonitor.ui.fragments.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evrinex.enviromonitor.R;
import com.evrinex.enviromonitor.application.ThisApplication;
import com.evrinex.enviromonitor.repository.dto.UpdateUserPassword;
import com.evrinex.enviromonitor.ui.fragments.TitledFragment;

public class EditProfileConfirmNewPasswordFragment extends TitledFragment {

    private final static String TAG = "EditProfileConfirmNewPasswordFragment";

    private EditText mPassword;
    private EditText mConfirmPassword;

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
                hideKeyboard(view);
            }
        }
    };


    public static EditProfileConfirmNewPasswordFragment newInstance() {
        Bundle args = new Bundle();

        EditProfileConfirmNewPasswordFragment fragment = new EditProfileConfirmNewPasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_profile_confirm_new_password_fix;
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.common_change_password);
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);

        // The listener is attached before the fields are looked up. It only reads them when
        // tapped, and by then initComponents has finished.
        mToolbar.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.action_save) {
                validatePassword();
            }

            return false;
        });

        mPassword = view.findViewById(R.id.edit_profile_new_password);
        mConfirmPassword = view.findViewById(R.id.edit_profile_confirm_new_password);

        mPassword.setOnFocusChangeListener(onFocusChangeListener);
        mConfirmPassword.setOnFocusChangeListener(onFocusChangeListener);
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

    /**
     * The match check runs first, so a pair that differs never reaches the length rule and gets
     * the mismatch message instead. A matching pair is then length-checked by the String overload
     * below.
     */
    private void validatePassword() {
        String password = mPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        if (password.equals(confirmPassword)) {
            if (validatePassword(password)) {
                sendNewPassword(password, confirmPassword);
            }
        } else {
            showErrorMessage(getString(R.string.common_login_invalid_password_caps), getString(R.string.dm_password_dont_match_alert));
        }
    }

    private boolean validatePassword(String password) {
        // Accepts lengths 6 to 50 inclusive. For example, "abc12" (5 characters) is rejected with
        // the length error, a 6- or 50-character password passes, and 51 characters fail.
        if(password.length() < 6 || password.length() > 50) {
            showErrorMessage(
                    getString(R.string.common_login_invalid_password_caps),
                    getString(R.string.em_edit_profile_error_password_length)
            );
            return false;
        }

        return true;
    }

    private void sendNewPassword(final String password, final String confirmPassword) {
        // Both fields are sent even though they are already known to be equal. Navigation back
        // follows right after the request is handed off.
        ThisApplication.get().getDataRepository().updateUserPassword(new UpdateUserPassword(password, confirmPassword));
        getMainActivity().popBackStackToFragment(EditProfileFragment.class);
    }
}
