/*
 * Copies device settings between the app's types: Device to WLGateway, WLGateway to WWData or to
 * the API Gateway, and Gateway to CoreWeatherWand. Each method creates a new object and copies
 * fields one by one, so a chain such as Device, WLGateway, Gateway, CoreWeatherWand carries name,
 * DID, position, elevation and transmit interval all the way through.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect;

import com.evrinex.commonble.bluetooth.domain.CoreWeatherWand;
import com.evrinex.enviromonitor.api.response.Gateway;
import com.evrinex.enviromonitor.domain.device.Device;
import com.evrinex.enviromonitor.domain.dto.WLGateway;

public class Mapper {
    /**
     * Calls getConfiguration() once for each field, so the device must have a configuration. The
     * note is copied here but not carried on by map(WLGateway).
     */
    public static WLGateway map(final Device device) {
        final WLGateway gateway = new WLGateway();

        gateway.setsName(device.getConfiguration().getName());
        gateway.setdLng(device.getConfiguration().getLongitude());
        gateway.setdLat(device.getConfiguration().getLatitude());
        gateway.setElevationInM(device.getConfiguration().getElevation());
        gateway.setsDid(device.getDeviceDid());
        gateway.setTxInterval(device.getConfiguration().getTxInterval());

        gateway.setsNotes(device.getNote());

        return gateway;
    }

    public static WWData mapWWData(final WLGateway gateway) {
        // The DID is given to the constructor, and the other fields are set afterwards.
        final WWData weatherData = new WWData(gateway.getsDid());

        weatherData.setLatitude(gateway.getdLat());
        weatherData.setLongitude(gateway.getdLng());
        weatherData.setElevationM(gateway.getElevationInM());
        weatherData.setDeviceName(gateway.getsName());
        weatherData.setTxInterval(gateway.getTxInterval());

        return weatherData;
    }

    public static Gateway map(final WLGateway wlGateway) {
        // Only six fields are set here, so fields such as iSystemId or the config blobs keep the
        // defaults of a new Gateway.
        final Gateway gateway = new Gateway();

        gateway.dLat = wlGateway.getdLat();
        gateway.dLng = wlGateway.getdLng();
        gateway.elevationInM = wlGateway.getElevationInM();
        gateway.sDid = wlGateway.getsDid();
        gateway.sName = wlGateway.getsName();
        gateway.gatewayTxInterval = wlGateway.getTxInterval();

        return gateway;
    }

    public static CoreWeatherWand mapCore(final Gateway gateway) {
        // Copies the system, country, config blob and site survey fields too, so these values
        // reach the result only if the Gateway already held them.
        final CoreWeatherWand weatherWand = new CoreWeatherWand();

        weatherWand.setdLat(gateway.dLat);
        weatherWand.setdLng(gateway.dLng);
        weatherWand.setElevationInM(gateway.elevationInM);
        weatherWand.setsDid(gateway.sDid);
        weatherWand.setsName(gateway.sName);
        weatherWand.setTxInterval(gateway.gatewayTxInterval);
        weatherWand.setiSystemId(gateway.iSystemId);
        weatherWand.setGatewayConfigBlob(gateway.gatewayConfigBlob);
        weatherWand.setSecureGatewayConfigBlob(gateway.secureGatewayConfigBlob);
        weatherWand.setiCountryId(gateway.iCountryId);
        // The activation timestamp is narrowed with an explicit cast to fit the int setter.
        weatherWand.setsActivationTimestamp((int) gateway.sActivationTimestamp);
        weatherWand.setbSiteSurvey(gateway.bSiteSurvey);

        return weatherWand;
    }
}
