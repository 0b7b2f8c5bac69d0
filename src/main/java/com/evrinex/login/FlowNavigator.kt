/*
 * Callbacks that the pages use to drive their host, addressed by page index and step. nextPage
 * defaults to a step of 1.
 */
package com.evrinex.login

import androidx.fragment.app.Fragment
import com.evrinex.login.domain.FlowType

/**
 * The host of the login pages: moves between pages, switches between login and sign-up, opens the
 * photo library and ends the flow.
 */
interface FlowNavigator {

    fun setPage(page: Int)

    fun nextPage(step: Int = 1)

    fun previousPage()

    fun setFlow(flowType: FlowType)

    /**
     * Opens the photo library; the picked image comes back to [fragment]'s onActivityResult.
     */
    fun openGallery(fragment: Fragment)

    fun loggedIn()

    fun signedUp()

    fun logError(error: String)
}
