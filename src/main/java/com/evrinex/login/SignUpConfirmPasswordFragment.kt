/*
 * Compares the typed text with the password the previous page left in the shared loginFlowDTO, so
 * that page must run first. On a match it stores confirmPassword and moves on.
 */
package com.evrinex.login

import com.evrinex.CommonApplication
import com.evrinex.common.R
import com.evrinex.login.domain.LoginEditTextState

/**
 * Sign-up page that repeats the password; only the same password leads on to the terms.
 */
class SignUpConfirmPasswordFragment : EditTextPageFragment() {

    override val state = LoginEditTextState.ConfirmPassword

    override fun onNextPress() {
        // This is the raw field text, not the trimmed editTextValue, so it matches how the
        // password page stores its value.
        val confirmPassword = binding.screen.editText.text.toString()
        if (confirmPassword != CommonApplication.loginFlowDTO.password) {
            showMistake(getString(R.string.lgn_conf_password), R.color.lgn_mistake_orange,
                getString(R.string.lng_confirm_password_error_password_not_match))
            return
        }
        CommonApplication.loginFlowDTO.confirmPassword = confirmPassword
        hideKeyboard(view)
        flowNavigator.nextPage()
    }
}
