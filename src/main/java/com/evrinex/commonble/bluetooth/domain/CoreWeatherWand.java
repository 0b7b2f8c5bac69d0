/*
 * Mutable holder for a gateway setup: a no-argument constructor and one getter and setter per
 * field. Nothing is checked or converted, so unset fields stay at 0, false or null. Setters keep
 * the given strings and list by reference.
 */
package com.evrinex.commonble.bluetooth.domain;

import java.util.List;

/**
 * The setup of an IP gateway (weather wand): its place, ids and config blobs from the server, and
 * the network it is to join (SSID, passphrase and, for an advanced setup, the static ip, gateway,
 * subnet, dns1 and dns2 octets).
 */
public class CoreWeatherWand {

    private double dLat;
    private double dLng;
    /**
     * Boxed, so it may be null where dLat and dLng always hold a number; unboxing a null here
     * throws.
     */
    private Double elevationInM;
    private String sDid;
    private String sName;
    private int txInterval;
    private int iSystemId;
    /**
     * Both blobs are kept as strings; nothing here ties one to the other or requires either to be
     * set.
     */
    private String gatewayConfigBlob;
    private String secureGatewayConfigBlob;
    private int iCountryId;
    /**
     * Held as an int, so the value must fit in 32 signed bits.
     */
    private int sActivationTimestamp;
    private boolean bSiteSurvey;
    private String networkSSID;
    private String networkPassphrase;
    /**
     * Nothing here checks how many inner lists there are or that each value fits an octet (0 to
     * 255); that is left to whoever fills or reads it.
     */
    private List<List<Integer>> advancedSettings;

    /**
     * Fields start at Java defaults: 0 for numbers, false for bSiteSurvey, and null for strings,
     * elevation and the settings list.
     */
    public CoreWeatherWand() {
    }

    public double getdLat() {
        return dLat;
    }

    public void setdLat(final double dLat) {
        this.dLat = dLat;
    }

    public double getdLng() {
        return dLng;
    }

    public void setdLng(final double dLng) {
        this.dLng = dLng;
    }

    public Double getElevationInM() {
        return elevationInM;
    }

    public void setElevationInM(final Double elevationInM) {
        this.elevationInM = elevationInM;
    }

    public String getsDid() {
        return sDid;
    }

    public void setsDid(final String sDid) {
        this.sDid = sDid;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(final String sName) {
        this.sName = sName;
    }

    public int getTxInterval() {
        return txInterval;
    }

    public void setTxInterval(final int txInterval) {
        this.txInterval = txInterval;
    }

    public int getiSystemId() {
        return iSystemId;
    }

    public void setiSystemId(final int iSystemId) {
        this.iSystemId = iSystemId;
    }

    public String getGatewayConfigBlob() {
        return gatewayConfigBlob;
    }

    public void setGatewayConfigBlob(final String gatewayConfigBlob) {
        this.gatewayConfigBlob = gatewayConfigBlob;
    }

    public String getSecureGatewayConfigBlob() {
        return secureGatewayConfigBlob;
    }

    public void setSecureGatewayConfigBlob(final String secureGatewayConfigBlob) {
        this.secureGatewayConfigBlob = secureGatewayConfigBlob;
    }

    public int getiCountryId() {
        return iCountryId;
    }

    public void setiCountryId(final int iCountryId) {
        this.iCountryId = iCountryId;
    }

    public int getsActivationTimestamp() {
        return sActivationTimestamp;
    }

    public void setsActivationTimestamp(final int sActivationTimestamp) {
        this.sActivationTimestamp = sActivationTimestamp;
    }

    public boolean isbSiteSurvey() {
        return bSiteSurvey;
    }

    public void setbSiteSurvey(final boolean bSiteSurvey) {
        this.bSiteSurvey = bSiteSurvey;
    }

    public String getNetworkSSID() {
        return networkSSID;
    }

    public void setNetworkSSID(final String networkSSID) {
        this.networkSSID = networkSSID;
    }

    public String getNetworkPassphrase() {
        return networkPassphrase;
    }

    public void setNetworkPassphrase(final String networkPassphrase) {
        this.networkPassphrase = networkPassphrase;
    }

    public List<List<Integer>> getAdvancedSettings() {
        return advancedSettings;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getAdvancedSettings.
     */
    public void setAdvancedSettings(final List<List<Integer>> advancedSettings) {
        this.advancedSettings = advancedSettings;
    }
}
