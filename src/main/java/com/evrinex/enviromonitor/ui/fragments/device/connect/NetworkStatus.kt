/*
 * Plain holder for the server's error text; both fields stay null until something sets them.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

/**
 * The server's explanation of a gateway's network error code (POST /ww/networkStatus_v1.1/{did}):
 * a short title and the message to show.
 */
class NetworkStatus {
    var errorTitle: String? = null
    var errorMessage: String? = null
}
