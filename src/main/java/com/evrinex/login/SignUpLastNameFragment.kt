/*
 * Keeps the last name in the shared loginFlowDTO and hands the stored one to the base page as
 * storedValue. Next keeps the trimmed text and Skip clears it; both move exactly one page on.
 */
package com.evrinex.login

import android.os.Bundle
import android.view.View
import com.evrinex.CommonApplication
import com.evrinex.login.domain.LoginEditTextState

/**
 * Sign-up page for the last name, which may stay empty or be skipped.
 */
class SignUpLastNameFragment : EditTextPageFragment() {

    override val state = LoginEditTextState.LastName

    override val storedValue: String
        get() = CommonApplication.loginFlowDTO.lastName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.screen.skipButton.setOnClickListener {
            // The name is cleared rather than left alone, so an earlier entry is not kept after a
            // skip.
            CommonApplication.loginFlowDTO.lastName = ""
            flowNavigator.nextPage()
        }
    }

    override fun onNextPress() {
        CommonApplication.loginFlowDTO.lastName = binding.screen.editTextValue
        flowNavigator.nextPage()
    }
}
