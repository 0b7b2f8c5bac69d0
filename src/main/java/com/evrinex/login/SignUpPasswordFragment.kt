/*
 * Password page of sign-up. A text watcher rates each edit with getPasswordStrength and colours
 * the title by the result. Next rates the raw text again and stores a password in the shared
 * loginFlowDTO only when it is not invalid, then moves on. Both paths use the one rating function
 * in the companion, so the live rating and the check on Next cannot disagree.
 */
package com.evrinex.login

import android.os.Bundle
import android.text.Editable
import android.view.View
import com.evrinex.CommonApplication
import com.evrinex.common.R
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.view.SimpleTextWatcher

/**
 * Sign-up page for the password: 6 to 50 characters, rated weak, good or strong while typing.
 */
class SignUpPasswordFragment : EditTextPageFragment() {

    override val state = LoginEditTextState.Password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.screen.editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                when {
                    // An empty field shows the page's plain title again instead of an invalid
                    // mark.
                    s.isEmpty() -> binding.screen.clearMistake()
                    else -> when (getPasswordStrength(s.toString())) {
                        PASSWORD_INVALID -> showMistake(getString(R.string.lgn_invalid_password),
                            R.color.lgn_mistake_orange, getString(R.string.lgn_mist_six_or_more_char))
                        PASSWORD_WEAK -> showMistake(getString(R.string.lgn_weak_password), R.color.lgn_mistake_yellow, "")
                        PASSWORD_GOOD -> showMistake(getString(R.string.lgn_good_password), R.color.lgn_mistake_light_green, "")
                        PASSWORD_STRONG -> showMistake(getString(R.string.lgn_strong_password), R.color.lgn_mistake_green, "")
                    }
                }
            }
        })
    }

    override fun onNextPress() {
        val password = binding.screen.editText.text.toString()
        if (getPasswordStrength(password) == PASSWORD_INVALID) {
            showMistake(getString(R.string.lgn_invalid_password), R.color.lgn_mistake_orange,
                getString(R.string.lgn_pass_mistake))
            return
        }
        CommonApplication.loginFlowDTO.password = password
        flowNavigator.nextPage()
    }

    companion object {
        /**
         * The values rise with strength; only PASSWORD_INVALID stops Next.
         */
        const val PASSWORD_INVALID = -2
        const val PASSWORD_WEAK = -1
        const val PASSWORD_GOOD = 0
        const val PASSWORD_STRONG = 1
        /**
         * Matches any character that is not an ASCII letter, digit or space, so accented letters
         * and punctuation count as special and a space alone does not.
         */
        private val SPECIAL_CHARACTERS = Regex("[^a-z0-9 ]", RegexOption.IGNORE_CASE)

        /**
         * Rates a password. Under 6 or over 50 characters is invalid. Up to 8 characters it is weak
         * without an upper case letter, a digit or a special character, else good; from 9
         * characters it is strong with at least two of those three, else good.
         */
        fun getPasswordStrength(password: String): Int {
            if (password.length < 6 || password.length > 50) return PASSWORD_INVALID
            // Counts how many of the three classes appear at all; repeats of one class add
            // nothing.
            val classes = listOf(
                password.any { it.isUpperCase() },
                password.any { it.isDigit() },
                SPECIAL_CHARACTERS.containsMatchIn(password)
            ).count { it }
            return when {
                // Worked examples: "abcdef" has 6 characters and no class, so it is weak, while
                // "abcdeF" is good. "abcdefgh1" has 9 characters and one class, so it stays good,
                // while "abcdefgH1" is strong.
                password.length < 9 -> if (classes == 0) PASSWORD_WEAK else PASSWORD_GOOD
                classes >= 2 -> PASSWORD_STRONG
                else -> PASSWORD_GOOD
            }
        }
    }
}
