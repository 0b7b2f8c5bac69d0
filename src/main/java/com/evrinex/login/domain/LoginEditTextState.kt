/*
 * Each constant bundles what LoginEditTextView.updateEditTextState applies to a page: the string
 * resources, the input type bits and the flags for skip, forgotten password and photo. The input
 * types are private bit combinations at the bottom of the file.
 */
package com.evrinex.login.domain

import android.text.InputType
import androidx.annotation.StringRes
import com.evrinex.common.R

/**
 * What a single-entry login page asks for: its title, hint and explanation, the keyboard it needs,
 * and whether it can be skipped, offers the forgotten-password link, or picks a photo instead of
 * taking text. A resource of 0 shows nothing.
 */
enum class LoginEditTextState(
    @StringRes val title: Int,
    @StringRes val hint: Int,
    @StringRes val description: Int,
    val inputType: Int,
    val skippable: Boolean = false,
    val forgotPassword: Boolean = false,
    val photo: Boolean = false
) {
    /**
     * The hint repeats the title, and only this state shows the forgotten-password link.
     */
    LoginPassword(R.string.lgn_enter_pass, R.string.lgn_enter_pass, 0, PASSWORD, forgotPassword = true),
    ForgotUserName(R.string.frg_username, R.string.lgn_enter_email, R.string.frg_enter_email_to_username, EMAIL),
    ForgotPassword(R.string.frg_password, R.string.lgn_enter_email, R.string.frg_enter_email_to_pass, EMAIL),
    FirstName(R.string.lgn_enter_first_name, R.string.lgn_enter_your_first_name, 0, NAME, skippable = true),
    LastName(R.string.lgn_enter_last_name, R.string.lgn_enter_your_last_name, 0, NAME, skippable = true),
    UserName(R.string.lgn_enter_username, R.string.lgn_enter_your_username, 0, VISIBLE_TEXT),
    Password(R.string.lgn_enter_password, R.string.lgn_enter_pass, R.string.lgn_mist_six_or_more_char, PASSWORD),
    ConfirmPassword(R.string.lgn_conf_password, R.string.lgn_conf_your_pass, R.string.lgn_conf_pass_mistake, PASSWORD),
    /**
     * This is the only photo state. Its input type and hint are both 0, since the text field is
     * hidden for it.
     */
    ProfilePhoto(R.string.lgn_profile_photo, 0, R.string.lgn_choose_profile_photo, 0, skippable = true, photo = true)
}

/**
 * The text class combined with the password variation, so the keyboard hides the characters.
 */
private const val PASSWORD = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
private const val EMAIL = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
/** Readable text without suggestions or autocorrect, as usernames need. */
private const val VISIBLE_TEXT = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
/**
 * Adds word capitals to the username flags, so names get no suggestions either but each word
 * starts with a capital.
 */
private const val NAME = VISIBLE_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
