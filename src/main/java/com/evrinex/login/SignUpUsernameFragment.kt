/*
 * Username page of sign-up. A text watcher runs validateUsername on each edit to show the mistake
 * and to enable Next. Next validates again and then asks restApi whether the name is free. Only a
 * valid-and-true answer stores the trimmed name in the shared loginFlowDTO and moves on; any other
 * answer shows the name as taken. The request is held in compositeDisposable and dropped in
 * onDestroy.
 */
package com.evrinex.login

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.evrinex.CommonApplication
import com.evrinex.api.RestApi
import com.evrinex.api.validAndTrue
import com.evrinex.common.R
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.view.SimpleTextWatcher
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Sign-up page for the username: 4 to 50 letters, digits or spaces, and not taken yet.
 */
class SignUpUsernameFragment : EditTextPageFragment() {

    @Inject
    lateinit var restApi: RestApi
    private val compositeDisposable = CompositeDisposable()

    override val state = LoginEditTextState.UserName

    override val storedValue: String
        get() = CommonApplication.loginFlowDTO.userName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonApplication.getInstance(requireContext())
        // restApi is set only when loginComponent is non-null, and it is needed from the first
        // Next press.
        CommonApplication.loginComponent?.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.screen.editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // An empty field counts as no mistake, so the title stays plain, but the last line
                // still keeps Next disabled.
                val mistake = if (s.isEmpty()) null else validateUsername(s.toString())
                if (mistake == null) {
                    binding.screen.clearMistake()
                } else {
                    showMistake(getString(R.string.lgn_invalid_username), R.color.lgn_mistake_orange, getString(mistake))
                }
                binding.screen.setNextEnabled(s.isNotEmpty() && mistake == null)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
    }

    override fun onNextPress() {
        // The value is trimmed, so both this check and the stored name ignore surrounding blanks.
        val userName = binding.screen.editTextValue
        val mistake = validateUsername(userName)
        if (mistake != null) {
            showMistake(getString(R.string.lgn_invalid_username), R.color.lgn_mistake_orange, getString(mistake))
            return
        }
        // Progress shows while the check runs and, through doAfterTerminate, is hidden after
        // success and error alike.
        compositeDisposable.add(restApi.isUserNameAvailable(userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { binding.screen.showProgress() }
            .doAfterTerminate { binding.screen.hideProgress() }
            .subscribe({ available ->
                if (available.validAndTrue()) {
                    CommonApplication.loginFlowDTO.userName = userName
                    hideKeyboard(view)
                    flowNavigator.nextPage()
                } else {
                    showUsernameTaken()
                }
            }, {
                // A network or server error is shown with the same busy message as a taken name.
                showUsernameTaken()
            })
        )
    }

    private fun showUsernameTaken() {
        showMistake(getString(R.string.lgn_invalid_username), R.color.lgn_mistake_orange, getString(R.string.lgn_username_busy))
    }

    companion object {
        /**
         * Any character other than an ASCII letter, digit or space is rejected, the same class the
         * password rating counts as special.
         */
        private val SPECIAL_CHARACTERS = Regex("[^a-z0-9 ]", RegexOption.IGNORE_CASE)

        /**
         * The mistake in [userName], as a string resource, or null when it is valid. The length
         * is checked first.
         */
        fun validateUsername(userName: String): Int? = when {
            // The length is checked first: "a!" reports the count mistake rather than the special
            // character, while "ab!c" reports the special character.
            userName.length < 4 || userName.length > 50 -> R.string.lgn_username_count_mistake
            SPECIAL_CHARACTERS.containsMatchIn(userName) -> R.string.lgn_username_special_char_mistake
            else -> null
        }
    }
}
