/*
 * Read-only model of a cart's placement record: owner, gateway, location, order status and
 * configuration. Every setter is private, so each value stays null until something outside the
 * class fills it through reflection.
 */
package com.evrinex.enviromonitor.api.response

import com.google.gson.internal.LinkedTreeMap

class CartLocation {
    var cartId: Int? = null
        private set

    var userId: Int? = null
        private set

    var gatewayName: String? = null
        private set

    var gatewayTypeId: Int? = null
        private set

    var orderId: Int? = null
        private set

    var lat: Double? = null
        private set

    var lng: Double? = null
        private set

    var city: String? = null
        private set

    var region: String? = null
        private set

    var siteTag: String? = null
        private set

    var notes: String? = null
        private set

    var timeZone: String? = null
        private set

    var createdDateTs: Long? = null
        private set

    var cancelled: Boolean? = null
        private set

    var completed: Boolean? = null
        private set

    var subscriptionTermId: Int? = null
        private set

    var countryId: Int? = null
        private set

    var resellerCompanyId: Int? = null
        private set

    var elevationInM: Double? = null
        private set

    /**
     * Gson's own map type, which keeps keys in insertion order, holding configuration entries as
     * string pairs.
     */
    var cartConfiguration: LinkedTreeMap<String, String>? = null
        private set


    /**
     * Because it is nullable, this can be null as well as 0, so a missing-device check must cover
     * both.
     */
    var iDid: Int? = null
        /**
         * device id, 0 if it doesn't have one
         */
        private set


    var sDid: String? = null
        /**
         * device id string
         */
        private set

}
