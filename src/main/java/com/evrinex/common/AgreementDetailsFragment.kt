/*
 * Extends the legal document screen with accept and decline buttons. The base class still loads
 * the document, sets up the toolbar and wires the send action. This class then shows the button
 * row and maps its two clicks to codes.
 */
package com.evrinex.common

import android.os.Bundle
import android.view.View
import com.evrinex.common.LegalDetailsFragment.Companion.init
import com.evrinex.setVisible

/**
 * A legal document the user must accept or decline: besides the send action (20) it reports 30
 * for accept and 31 for decline.
 */
class AgreementDetailsFragment : LegalDetailsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The base screen never touches this row, so only this subclass makes it visible.
        view.findViewById<View>(R.id.legal_details_buttons).setVisible(true)
        view.findViewById<View>(R.id.legal_details_accept).setOnClickListener { navigationHelper?.navigate(ACCEPT) }
        view.findViewById<View>(R.id.legal_details_decline).setOnClickListener { navigationHelper?.navigate(DECLINE) }
    }

    companion object {
        private const val ACCEPT = 30
        private const val DECLINE = 31

        /**
         * Reuses the shared init extension, so the arguments and both helpers are set exactly as
         * for a plain document screen.
         */
        fun newInstance(
            environment: String,
            showToolbar: Boolean,
            documentType: Int,
            toolbarHelper: ToolbarHelper,
            navigationHelper: NavigationHelper
        ) = AgreementDetailsFragment().init(environment, showToolbar, documentType, toolbarHelper, navigationHelper)
    }
}
