/*
 * Builds a one-button alert whose title depends on the credential value held by the shared login
 * flow: 2 gives the restore-password title and any other value the restore-username title. The
 * positive button posts an empty bundle under requestKey on the parent fragment manager, for
 * whichever listener is registered there.
 */
package com.evrinex.login

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.evrinex.CommonApplication
import com.evrinex.common.R

/**
 * Tells the user that the username or the password reset was e-mailed. OK posts the result
 * "requestKey", which sends the forgotten-credential page back.
 */
class CheckEmailFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(
                if (CommonApplication.loginFlowDTO.credential == 2) R.string.lgn_restore_password
                else R.string.lgn_restore_username
            )
            .setMessage(R.string.lgn_check_email)
            .setPositiveButton(R.string.common_ok) { _, _ ->
                parentFragmentManager.setFragmentResult("requestKey", Bundle())
            }
            .create()

    companion object {
        const val TAG = "CheckEmailFragment"
    }
}
