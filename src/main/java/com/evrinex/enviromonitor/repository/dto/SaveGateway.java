/*
 * Wraps one server Gateway response so it can be the data of operation 2023; the gateway is held
 * by reference.
 */
package com.evrinex.enviromonitor.repository.dto;

import com.evrinex.enviromonitor.api.response.Gateway;

/**
 * A gateway returned by the server, to store locally.
 */
public class SaveGateway {

    private final Gateway gateway;

    public SaveGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public Gateway getGateway() {
        return gateway;
    }
}
