/*
 * Builds two alert dialogs with one OK button each. The given listener, which may be null, runs
 * when OK is pressed. With a null listener the button only dismisses the dialog.
 */
package com.evrinex.common

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * The result dialogs of the policy e-mail.
 */
object DialogBuilder {

    /**
     * Tells that the legal document [documentType] was e-mailed to [email].
     */
    @JvmStatic
    fun showEmailSentDialog(context: Context, documentType: Int, email: String?, listener: DialogInterface.OnClickListener?) {
        // The message fills common_email_sent with the document's title and the address. A null
        // address shows as an empty string.
        AlertDialog.Builder(context)
            .setTitle(R.string.common_general_success)
            .setMessage(context.getString(R.string.common_email_sent, getDocumentTitle(context, documentType), email ?: ""))
            .setPositiveButton(R.string.common_ok, listener)
            .show()
    }

    @JvmStatic
    fun showEmailSendingErrorDialog(context: Context, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(context)
            .setTitle(R.string.common_error)
            .setMessage(R.string.common_email_sending_error)
            .setPositiveButton(R.string.common_ok, listener)
            .show()
    }
}
