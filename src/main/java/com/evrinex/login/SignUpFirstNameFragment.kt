/*
 * Keeps the first name in the shared loginFlowDTO and hands the stored one to the base page as
 * storedValue. Next stores the trimmed text, even when it is empty, and moves one page on.
 */
package com.evrinex.login

import android.os.Bundle
import android.view.View
import com.evrinex.CommonApplication
import com.evrinex.login.domain.LoginEditTextState

/**
 * Sign-up page for the first name. The name may stay empty; Skip leaves both names out and goes on
 * to the username.
 */
class SignUpFirstNameFragment : EditTextPageFragment() {

    override val state = LoginEditTextState.FirstName

    override val storedValue: String
        get() = CommonApplication.loginFlowDTO.firstName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.screen.skipButton.setOnClickListener {
            CommonApplication.loginFlowDTO.firstName = ""
            CommonApplication.loginFlowDTO.lastName = ""
            // nextPage(2) passes over the last-name page, which is why lastName is cleared here as
            // well.
            flowNavigator.nextPage(2)
        }
    }

    override fun onNextPress() {
        CommonApplication.loginFlowDTO.firstName = binding.screen.editTextValue
        flowNavigator.nextPage()
    }
}
