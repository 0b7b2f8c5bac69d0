/*
 * Chooses which network blob the flow manager builds; the WiFi values also get a passphrase blob.
 */
package com.evrinex.commonble.bluetooth.transaction.flow;

/**
 * How a weather wand gets online: WiFi or Ethernet, with DHCP or with the static addresses of the
 * advanced settings.
 */
public enum SetupType {
    WIFI,
    ETHERNET,
    ADVANCED_WIFI,
    ADVANCED_ETHERNET
}
