package com.evrinex.enviromonitor.ui.fragments.device.connect;

import com.evrinex.commonble.bluetooth.domain.CoreWeatherWand;
import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;

public class Mapper {
    /**
     * All configuration values except the note come from getConfiguration(), which must be
     * non-null.
     */
    public static WLGateway map(final Device gateways) {
        final WLGateway gateway = new WLGateway();

        gateway.setsName(gateways.getConfiguration().getName());
        gateway.setdLng(gateways.getConfiguration().getLongitude());
        gateway.setdLat(gateways.getConfiguration().getLatitude());
        gateway.setElevationInM(gateways.getConfiguration().getElevation());
        gateway.setsDid(gateways.getDeviceDid());
        gateway.setTxInterval(gateways.getConfiguration().getTxInterval());

        gateway.setsNotes(gateways.getNote());

        return gateway;
    }

    /**
     * WWData is keyed by the gateway did given to its constructor; the note is not carried over.
     */
    public static WWData mapWWData(final WLGateway gateway) {
        final WWData weatherData = new WWData(gateway.getsDid());

        weatherData.setLatitude(gateway.getdLat());
        weatherData.setLongitude(gateway.getdLng());
        weatherData.setElevationM(gateway.getElevationInM());
        weatherData.setDeviceName(gateway.getsName());
        weatherData.setTxInterval(gateway.getTxInterval());

        return weatherData;
    }

    /**
     * Only location, name, did and transmit interval are copied; the note and any other server
     * fields keep their defaults.
     */
    public static Gateway map(final WLGateway wlGateway) {
        final Gateway getGateway = new Gateway();

        getGateway.dLat = wlGateway.getdLat();
        getGateway.dLng = wlGateway.getdLng();
        getGateway.elevationInM = wlGateway.getElevationInM();
        getGateway.sDid = wlGateway.getsDid();
        getGateway.sName = wlGateway.getsName();
        getGateway.gatewayTxInterval = wlGateway.getTxInterval();

        return getGateway;
    }

    /**
     * Copies config blobs and system ids as well; those are only present on a Gateway taken from a
     * server response, not on one built by map(WLGateway).
     */
    public static CoreWeatherWand mapCore(final Gateway gateway) {
        final CoreWeatherWand apex = new CoreWeatherWand();

        apex.setdLat(gateway.dLat);
        apex.setdLng(gateway.dLng);
        apex.setElevationInM(gateway.elevationInM);
        apex.setsDid(gateway.sDid);
        apex.setsName(gateway.sName);
        apex.setTxInterval(gateway.gatewayTxInterval);
        apex.setiSystemId(gateway.iSystemId);
        apex.setGatewayConfigBlob(gateway.gatewayConfigBlob);
        apex.setSecureGatewayConfigBlob(gateway.secureGatewayConfigBlob);
        apex.setiCountryId(gateway.iCountryId);
        // Narrowing cast: a timestamp above Integer.MAX_VALUE wraps. For example, 2147483648
        // becomes -2147483648.
        apex.setsActivationTimestamp((int) gateway.sActivationTimestamp);
        apex.setbSiteSurvey(gateway.bSiteSurvey);

        return apex;
    }
}
