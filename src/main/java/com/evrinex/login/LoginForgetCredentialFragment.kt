/*
 * Shows the screen for recovering a forgotten username or password. On each resume it reads the
 * mode from CommonApplication.loginFlowDTO.credential: 2 means password, and any other value means
 * username. Pressing next validates the input and sends the request through RestApi on an IO
 * thread while a progress indicator shows. A valid response hides the keyboard and opens
 * CheckEmailFragment. Back moves flowNavigator to page 1 in password mode and to page 0 otherwise.
 */
package com.evrinex.login

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import com.evrinex.CommonApplication
import com.evrinex.api.RestApi
import com.evrinex.api.validData
import com.evrinex.common.R
import com.evrinex.common.databinding.SignupUsernameBinding
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.login.preferences.LoginPreferences
import com.evrinex.login.view.LoginEditTextCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LoginForgetCredentialFragment : LoginBaseFragment(), LoginEditTextCallback {

    lateinit var flowNavigator: FlowNavigator

    @Inject
    lateinit var restApi: RestApi

    private lateinit var binding: SignupUsernameBinding

    /**
     * Holds the recovery mode. It stays 0 until onResume copies it from loginFlowDTO.
     */
    private var status: Int = 0

    /**
     * Cleared in onDestroyView so a pending request cannot touch binding after the view is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    private var email: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CommonApplication.getInstance(requireContext())
        // Injects restApi. The safe call skips injection when loginComponent is null.
        CommonApplication.loginComponent?.inject(this)
        // The host activity must implement FlowNavigator, or this cast throws ClassCastException.
        flowNavigator = requireActivity() as FlowNavigator
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SignupUsernameBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On first creation status is still 0 here, so onResume calls initViews again once the
        // real mode is known.
        initViews()
        initResultListener()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume so that a mode chosen on another screen takes effect.
        status = CommonApplication.loginFlowDTO.credential
        initViews()
    }

    private fun initViews() {
        binding.screen.backButton.setOnClickListener { onBackPress() }
        binding.screen.loginFlowDTO = CommonApplication.loginFlowDTO
        binding.screen.loginEditTextView = this

        if (status == 2) {
            binding.screen.updateEditTextState(LoginEditTextState.ForgotPassword)
        } else {
            binding.screen.updateEditTextState(LoginEditTextState.ForgotUserName)
        }
    }

    private fun initResultListener() {
        // A result posted under "requestKey" to this fragment's manager sends the user back, just
        // as the back button does.
        setFragmentResultListener("requestKey") { _, _ ->
            onBackPress()
        }
    }

    override fun onBackPress() {
        super<LoginEditTextCallback>.onBackPress()
        if (this.status == 2) {
            flowNavigator.setPage(1)
        } else {
            flowNavigator.setPage(0)
        }
    }

    override fun onNextPress() {
        super<LoginEditTextCallback>.onNextPress()

        email = binding.screen.editTextValue

        // With status 2, "jdoe" passes because it is not empty. With status 0, "jdoe" fails the
        // email pattern and the toast is shown.
        if (this.email.isValidEmail(status)) {
            resetCredential()
        } else {
            showToast(getString(R.string.common_login_error_enter_valid_email))
        }
    }

    private fun resetCredential() {
        val map: HashMap<String, String> = HashMap()

        // Only a password reset sends the stored username along with the email.
        if (status == 2) {
            map["sUsername"] = LoginPreferences.getUserName(requireContext())
        }
        // isValidEmail has already rejected null and empty input, so the assertion holds.
        map["sEmail"] = email!!

        compositeDisposable.add(
            (if (this.status == 2)
                restApi.forgotPassword(map)
            else restApi.forgotUserName(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on the subscribing main thread, so the progress indicator appears
                    // before the request starts.
                    binding.screen.showProgress()
                }
                .doAfterTerminate {
                    // Runs after both success and error, so progress is always hidden.
                    binding.screen.hideProgress()
                }
                .subscribe({ response ->

                    if (response.validData()) {
                        // The keyboard is hidden before the dialog opens over this screen.
                        hideKeyboard(view)
                        showCheckEmailDialog()
                    } else {
                        // A response that is not valid shows the server's error message instead of
                        // the dialog.
                        errorResponseAlert(response.error?.errorMessage)
                    }
                }, { error ->
                    setAlert(error.message, R.string.empty, R.string.common_ok, null, null)
                })
        )
    }

    /**
     * Password mode only needs text that is not empty. Username mode also needs the text to match
     * the platform email pattern.
     */
    private fun CharSequence?.isValidEmail(status: Int): Boolean {
        return if (status == 2) {
            isNullOrEmpty().not()
        } else {
            this.isNullOrEmpty().not() && Patterns.EMAIL_ADDRESS.matcher(this)
                .matches()
        }

    }

    private fun showCheckEmailDialog() {
        val transaction = parentFragmentManager.beginTransaction()
        val checkEmailFragment = CheckEmailFragment()
        // Shown as a dialog through the parent manager, tagged so it can be found again.
        checkEmailFragment.show(transaction, CheckEmailFragment.TAG)
    }
}
