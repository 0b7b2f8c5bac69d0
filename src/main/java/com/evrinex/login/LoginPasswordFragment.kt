/*
 * Sends the stored username and the typed password as an HTTP Basic header on an IO thread,
 * delivers results on the main thread, and shows progress while the request runs. A valid reply
 * saves the account fields to LoginPreferences and hands over to the navigator; anything else
 * becomes an alert. restApi is injected in onCreate from the login component, so that component
 * must exist before this page is created.
 */
package com.evrinex.login

import android.os.Bundle
import android.util.Base64
import android.view.View
import com.evrinex.CommonApplication
import com.evrinex.api.RestApi
import com.evrinex.api.validData
import com.evrinex.common.R
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.login.preferences.LoginPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Login page 1: checks the username of page 0 with the entered password on the server, stores the
 * credentials and the account, and enters the app. The link opens the forgotten-password page.
 */
class LoginPasswordFragment : EditTextPageFragment() {

    @Inject
    lateinit var restApi: RestApi
    private val compositeDisposable = CompositeDisposable()

    override val state = LoginEditTextState.LoginPassword

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before loginComponent is read. A null component skips injection and leaves
        // restApi unset.
        CommonApplication.getInstance(requireContext())
        CommonApplication.loginComponent?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.screen.forgotButton.setOnClickListener {
            // Credential 2 is the value CheckEmailFragment reads to choose its restore-password
            // title.
            CommonApplication.loginFlowDTO.credential = 2
            flowNavigator.setPage(2)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the pending login, so a reply arriving after onDestroy runs no callback.
        compositeDisposable.clear()
    }

    override fun onNextPress() {
        val userName = LoginPreferences.getUserName(requireContext())
        // Unlike getString(EditText), the password is not trimmed, so surrounding spaces are sent.
        val password = binding.screen.editText.text.toString()
        if (password.isEmpty()) {
            showToast(getString(R.string.em_fill_password))
            return
        }
        // For example, user a with password b encodes "a:b" as YTpi. NO_WRAP keeps the value on
        // one line, as a header needs.
        val header = "Basic " + Base64.encodeToString("$userName:$password".toByteArray(), Base64.NO_WRAP)
        // The progress shows at subscription and hides after success and error alike.
        // doAfterTerminate sits after observeOn, so the hide runs on the main thread.
        compositeDisposable.add(restApi.login(header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { binding.screen.showProgress() }
            .doAfterTerminate { binding.screen.hideProgress() }
            .subscribe({ response ->
                val user = response.data
                if (response.validData() && user != null) {
                    val context = requireContext()
                    // The server's username wins when present; otherwise the typed one is kept.
                    LoginPreferences.setUserName(context, user.username ?: userName)
                    LoginPreferences.setPassword(context, password)
                    LoginPreferences.setUserId(context, user.userId)
                    LoginPreferences.setEmail(context, user.email)
                    LoginPreferences.setFirstName(context, user.firstName)
                    LoginPreferences.setLastName(context, user.lastName)
                    LoginPreferences.setUserUrl(context, user.imageUrl)
                    hideKeyboard(view)
                    flowNavigator.loggedIn()
                } else {
                    // A reply that fails validData or has no user shows the server's message, or
                    // the generic error text when there is none.
                    errorResponseAlert(response.error?.errorMessage)
                }
            }, { error ->
                errorResponseAlert(error)
            })
        )
    }
}
