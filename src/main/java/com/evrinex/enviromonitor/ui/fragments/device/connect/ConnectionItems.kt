/*
 * Holds the row data shared by both connection adapters, which flip checked in place when a row is
 * tapped; variant decides which callback the tap fires.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

/**
 * A row of the connection lists: a connection choice (WiFi, Ethernet, the advanced switch) or a
 * scanned WiFi network with its id (the access point's MAC) and encryption. checked is the row's
 * radio or switch state.
 */
class ConnectionItems @JvmOverloads constructor(
    val variant: ConnectionVariants,
    val name: String?,
    var checked: Boolean,
    val id: String? = null,
    val enc: Encryption? = null
) {

    /**
     * ADVANCED_WIFI_CHOOSER marks a scanned network row; the adapters send it to onWifiSelected
     * and every other variant to onConnectionSelected.
     */
    enum class ConnectionVariants {
        USE_WIFI,
        USE_ETHERNET,
        ENABLE_ADVANCED,
        ADVANCED_WIFI,
        ADVANCED_WIFI_CHOOSER,
        ADD_NETWORK
    }

    /** A network's encryption, by the code the gateway's WiFi scan reports. */
    enum class Encryption(val code: Int) {
        OPEN(0),
        WEP(1),
        WPA_PSK(2),
        WPA2_PSK(3),
        WPA_WPA2_PSK(4),
        WPA2_ENTERPRISE(5),
        WPA3_PSK(6),
        WPA2_WPA3_PSK(7),
        /**
         * -1 is also the fallback, so map(-1) and map(9) both give UNKNOWN, while map(3) gives
         * WPA2_PSK.
         */
        UNKNOWN(-1);

        companion object {
            /** The encryption of a scan code; codes it does not know are UNKNOWN. */
            @JvmStatic
            fun map(enc: Int): Encryption = values().firstOrNull { it.code == enc } ?: UNKNOWN
        }
    }
}
