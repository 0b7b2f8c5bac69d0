/*
 * Read-only model of the details returned for an activated cart: gateway and sensor settings,
 * location, identity and registration values. Every property starts as null and has a private
 * setter, so code outside the class can only read it. Values are assigned only by something that
 * bypasses setters, such as reflection-based JSON mapping, and any field absent from the source
 * stays null.
 */
package com.evrinex.enviromonitor.api.response

/**
 * Every property is nullable, so callers must handle null for any value, including numeric IDs and
 * coordinates, before using it.
 */
class CartComplete {
    var gatewayType: String? = null
        // Type of gateway associated with an activated cart.
        private set

    var antennaType: String? = null
        // Antenna type for an activated cart.
        private set

    /**
     * Held as a boxed Int, so a missing ID reads as null rather than zero.
     */
    var iGatewayId: Int? = null
        // ID number assigned to the gateway associated with an activated cart.
        private set

    var meshNetworkBlob: String? = null
        // Information about the network in which the gateway for an activated cart will communicate.
        private set

    var gatewayConfigBlob: String? = null
        // Gateway configuration information associated with an activated cart.
        private set

    var healthSensorConfigBlob: String? = null
        // Configuration information for an activated cart's Air Temperature/Relative Humidity sensor.
        private set

    var barometerConfigBlob: String? = null
        // Configuration information for an activated cart's gateway barometer.
        private set

    var healthSensorFWDataType: Int? = null
        // Data type assigned to an activated cart's Air Temperature/Relative Humidity sensor.
        private set

    var barometerFWDataType: Int? = null
        // Data type assigned to an activated cart's gateway barometer.
        private set

    var healthSensorConfigId: Int? = null
        // ID number assigned to the base configuration for an activated cart's Air Temperature/Relative Humidity sensor.
        private set

    var barometerConfigId: Int? = null
        // ID number assigned to the base configuration for an activated cart's gateway barometer.
        private set

    var txInterval: Int? = null
        // Transmit interval between gateway data messages on the mesh network.
        private set

    /**
     * Being a nullable Boolean, this has three states: true, false, and null when no value was
     * supplied.
     */
    var bSiteSurvey: Boolean? = null
        // Reserved for use when processing the activation request.
        private set

    var elevationInM: Double? = null
        // Elevation in meters of the gateway associated with an activated cart.
        private set

    var iCountryId: Int? = null
        // The country ID number associated with an activated cart.
        private set

    var userToken: String? = null
        // Monitor software registration token established by the activation server.
        private set

    var iSystemId: Int? = null
        // System ID number of a monitor's base station.
        private set

    var sDid: String? = null
        // The device ID of the gateway connected to this monitor.
        private set

    var sName: String? = null
        // The name assigned to an activated cart by a monitor user.
        private set

    var gatewayLID: String? = null
        // Reserved for gateway firmware use.
        private set

    /**
     * Latitude and longitude are separate nullable values, so one can be set while the other is
     * null; check both before treating them as a position.
     */
    var dLat: Double? = null
        // The latitude coordinate of an activated cart's location.
        private set

    var dLng: Double? = null
        // The longitude coordinate of an activated cart's location.
        private set

    var sCity: String? = null
        // The city where the gateway from an activated cart is located.
        private set

    var sRegion: String? = null
        // The region where the gateway from an activated cart is located.
        private set

    /**
     * Stored as a Long, so values beyond the Int range fit; this class does not fix the unit.
     */
    var sActivationTimestamp: Long? = null
        // The time the activation request was processed by the activation servers.
        private set
}
