/*
 * Shared base for the single-field pages. It takes the host activity as the navigator, inflates
 * the shared layout, and wires the screen view to the flow state and to itself as callback.
 * Subclasses supply the state and the prefilled text, and onViewCreated applies the state before
 * setting that text.
 */
package com.evrinex.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.evrinex.CommonApplication
import com.evrinex.common.databinding.SignupUsernameBinding
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.login.view.LoginEditTextCallback

/**
 * A login or sign-up page with one entry on the signup_username layout: shows [state], fills the
 * field from [storedValue] and goes back a page on Back.
 */
abstract class EditTextPageFragment : LoginBaseFragment(), LoginEditTextCallback {

    lateinit var flowNavigator: FlowNavigator
    /**
     * Set in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: SignupUsernameBinding

    protected abstract val state: LoginEditTextState

    /** What the flow already holds for this page's entry. */
    protected open val storedValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the hosting activity does not implement FlowNavigator.
        flowNavigator = requireActivity() as FlowNavigator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SignupUsernameBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding.screen) {
            loginFlowDTO = CommonApplication.loginFlowDTO
            loginEditTextView = this@EditTextPageFragment
            backButton.setOnClickListener { onBackPress() }
            updateEditTextState(state)
            // storedValue is read here, well after construction, so a subclass's override of it is
            // already initialised.
            editText.setText(storedValue)
        }
    }

    override fun onBackPress() {
        hideKeyboard(view)
        // The keyboard is hidden before navigating, while the view still has its window token.
        flowNavigator.previousPage()
    }

    /**
     * Marks the entry as wrong in [colorRes].
     */
    protected fun showMistake(mainText: String, colorRes: Int, suggestion: String) {
        // Resolves the resource id to a colour int here, because the screen view takes the colour,
        // not the id.
        binding.screen.showMistake(mainText, ContextCompat.getColor(requireContext(), colorRes), suggestion)
    }
}
