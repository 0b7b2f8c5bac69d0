/*
 * Gathers the helpers every login page uses. Alerts funnel through one private builder, failed
 * requests are turned into a message and shown as an alert, and small input, layout and
 * environment checks sit beside them. It holds no state of its own, and most helpers need the
 * fragment to be attached because they read its context.
 */
package com.evrinex.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.evrinex.api.ApiResponse
import com.evrinex.common.CommonFragment
import com.evrinex.common.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import retrofit2.HttpException
import java.io.IOException

/**
 * Base of the login pages: alerts and toasts, keyboard and input helpers, the header size and the
 * Play services check.
 */
open class LoginBaseFragment : CommonFragment() {

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * An alert with [message]; a button whose text resource is empty is left out.
     */
    fun setAlert(
        message: String?,
        @StringRes negativeRes: Int,
        @StringRes positiveRes: Int,
        negativeListener: DialogInterface.OnClickListener?,
        positiveListener: DialogInterface.OnClickListener?
    ) {
        alert(null, message, negativeRes, positiveRes, negativeListener, positiveListener)
    }

    fun setTitleAlert(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @StringRes negativeRes: Int,
        @StringRes positiveRes: Int,
        negativeListener: DialogInterface.OnClickListener?,
        positiveListener: DialogInterface.OnClickListener?
    ) {
        alert(getString(titleRes), getString(messageRes), negativeRes, positiveRes, negativeListener, positiveListener)
    }

    private fun alert(
        title: String?,
        message: String?,
        @StringRes negativeRes: Int,
        @StringRes positiveRes: Int,
        negativeListener: DialogInterface.OnClickListener?,
        positiveListener: DialogInterface.OnClickListener?
    ) {
        // A detached fragment shows nothing, because requireContext would throw.
        if (!isAdded) return
        AlertDialog.Builder(requireContext()).apply {
            // setAlert passes a null title, so its dialog has no title line.
            title?.let { setTitle(it) }
            setMessage(message)
            // Each button is added only when its resource text is non-empty. errorResponseAlert
            // passes R.string.empty as the negative button.
            if (getString(negativeRes).isNotEmpty()) setNegativeButton(negativeRes, negativeListener)
            if (getString(positiveRes).isNotEmpty()) setPositiveButton(positiveRes, positiveListener)
            show()
        }
    }

    /**
     * Shows why a request failed: the server's error message when it sent one, the lost
     * connection, or the failure's own message.
     */
    fun errorResponseAlert(error: Throwable) {
        // An HTTP error's body is parsed as ApiResponse for its error message. A missing body, a
        // missing field or a parse failure falls back to the status text from message(). Any
        // IOException, such as a timeout, is shown as the no-connection text, and any other
        // failure shows its own message.
        val message = when (error) {
            is HttpException -> error.response()?.errorBody()?.string()?.let { body ->
                try {
                    Gson().fromJson(body, ApiResponse::class.java)?.error?.errorMessage
                } catch (e: RuntimeException) {
                    null
                }
            } ?: error.message()
            is IOException -> getString(R.string.no_internet_connection)
            else -> error.message
        }
        errorResponseAlert(message)
    }

    fun errorResponseAlert(message: String?) {
        // A null message becomes the generic error text. The OK button has no listener, so it only
        // dismisses the dialog.
        setAlert(message ?: getString(R.string.common_error), R.string.empty, R.string.common_ok, null, null)
    }

    fun hideKeyboard(view: View?) {
        val inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the given view's window token. Flags 0 hides the keyboard whether it was opened
        // explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * The entered text without surrounding blanks.
     */
    fun getString(editText: EditText): String = editText.text.toString().trim()

    /**
     * Uses Android's built-in address pattern, so an empty string does not match.
     */
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Gives the header a third of [availableHeight], in pixels.
     */
    fun setHeaderHeight(view: View, availableHeight: Int) {
        // Integer division: 1000 px gives 333. The view must already have layout params, which it
        // has once it is inflated into a layout.
        view.layoutParams = view.layoutParams.apply { height = availableHeight / 3 }
    }

    /**
     * Matches case-insensitively, in this order, so an id containing both words gives MOBILIZE.
     * Any other id falls through to SOLNERO.
     */
    fun retrieveAppId(applicationId: String): LoginUserNameFragment.AppId = when {
        applicationId.contains("mobilize", true) -> LoginUserNameFragment.AppId.MOBILIZE
        applicationId.contains("enviromonitor", true) -> LoginUserNameFragment.AppId.ENVIROMONITOR
        else -> LoginUserNameFragment.AppId.SOLNERO
    }

    /**
     * True when Google Play services are usable on the device.
     */
    fun checkPlayServicesAvailable(activity: Activity): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
}
