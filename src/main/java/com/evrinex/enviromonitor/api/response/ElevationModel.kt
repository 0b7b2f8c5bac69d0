/*
 * Holds one nullable elevation, which stays null when the reply carries none.
 */
package com.evrinex.enviromonitor.api.response

class ElevationModel {
    var elevation: Double? = null
        // Elevation in meters of the requested location.
        private set
}
