/*
 * Read-only reseller name and email; both stay null unless populated.
 */
package com.evrinex.enviromonitor.api.response

class ResellerCompany {
    var name: String? = null
        private set

    var email: String? = null
        private set
}
