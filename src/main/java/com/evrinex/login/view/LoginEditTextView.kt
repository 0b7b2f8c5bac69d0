/*
 * Custom LinearLayout that inflates its own layout, finds its children once in init and exposes
 * the ones pages act on. A page registers itself as loginEditTextView and calls
 * updateEditTextState to set up the field. showMistake and clearMistake switch the title and
 * explanation between warning text and the state's own text. showProgress and hideProgress lock
 * Next during requests.
 */
package com.evrinex.login.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.evrinex.common.R
import com.evrinex.login.domain.LoginEditTextState
import com.evrinex.login.domain.LoginFlowDTO
import com.evrinex.setVisible

/**
 * One login page with a single entry: back button, title, explanation, the text field (or a photo),
 * the skip and forgotten-password links, Next and a progress bar. Next, and the keyboard's action,
 * go to [loginEditTextView]; what each page asks for comes from [updateEditTextState].
 */
class LoginEditTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val backButton: TextView
    val skipButton: TextView
    val forgotButton: TextView
    val editText: EditText
    val photo: ImageView
    private val title: TextView
    private val description: TextView
    private val nextButton: Button
    private val progress: ProgressBar

    /** The entries of the current flow, shared by its pages. */
    var loginFlowDTO: LoginFlowDTO? = null
    /**
     * Receives both Next and the keyboard action; while it is null, both are ignored.
     */
    var loginEditTextView: LoginEditTextCallback? = null
    /**
     * This is null until the first updateEditTextState; until then clearMistake only resets the
     * colours.
     */
    private var state: LoginEditTextState? = null

    /** The entered text without surrounding blanks. */
    val editTextValue: String
        get() = editText.text.toString().trim()

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views go inside this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.login_edit_text_view, this, true)
        backButton = findViewById(R.id.login_edit_text_back)
        title = findViewById(R.id.login_edit_text_title)
        description = findViewById(R.id.login_edit_text_description)
        editText = findViewById(R.id.login_edit_text)
        photo = findViewById(R.id.login_edit_text_photo)
        skipButton = findViewById(R.id.login_edit_text_skip)
        forgotButton = findViewById(R.id.login_edit_text_forgot)
        nextButton = findViewById(R.id.login_edit_text_next)
        progress = findViewById(R.id.login_edit_text_progress)

        nextButton.setOnClickListener { loginEditTextView?.onNextPress() }
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT && nextButton.isEnabled) {
                loginEditTextView?.onNextPress()
                true
            } else false
        }
    }

    /**
     * Shows what [newState] asks for. A change of state empties the field; the same state again
     * keeps what was typed.
     */
    fun updateEditTextState(newState: LoginEditTextState) {
        if (state == newState) return
        state = newState
        // Clearing the text also fires any text watchers the pages added, with an empty field.
        editText.setText("")
        editText.inputType = newState.inputType
        // A hint of 0 is replaced by the empty string resource, because setHint with resource 0
        // would throw.
        editText.setHint(if (newState.hint != 0) newState.hint else R.string.empty)
        editText.setVisible(!newState.photo)
        photo.setVisible(newState.photo)
        skipButton.setVisible(newState.skippable)
        forgotButton.setVisible(newState.forgotPassword)
        // This runs last, so the title and explanation come from the new state.
        clearMistake()
    }

    /**
     * Marks the entry: the title reads [mainText] and the explanation [suggestion], both in [color].
     */
    fun showMistake(mainText: String, @ColorInt color: Int, suggestion: String) {
        title.text = mainText
        // The colour is applied as given, so callers must pass a resolved colour rather than a
        // resource id.
        title.setTextColor(color)
        description.text = suggestion
        description.setTextColor(color)
    }

    /**
     * Back to the state's own title and explanation, in white.
     */
    fun clearMistake() {
        val white = ContextCompat.getColor(context, android.R.color.white)
        state?.let {
            title.setText(it.title)
            // A description of 0 leaves the explanation empty, as for UserName.
            description.text = if (it.description != 0) context.getString(it.description) else ""
        }
        title.setTextColor(white)
        description.setTextColor(white)
    }

    fun setNextEnabled(enabled: Boolean) {
        nextButton.isEnabled = enabled
    }

    fun showProgress() {
        progress.visibility = View.VISIBLE
        // Next is disabled while progress shows, so repeated presses and the keyboard action
        // cannot start a second request.
        nextButton.isEnabled = false
    }

    fun hideProgress() {
        progress.visibility = View.GONE
        // Enables Next regardless of any earlier setNextEnabled(false).
        nextButton.isEnabled = true
    }
}
