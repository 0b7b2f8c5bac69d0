/*
 * Plain enum with four constants and no data or behaviour.
 */
package com.evrinex.commonble.bluetooth.domain;

/**
 * Kind of device on the BLE side.
 */
public enum Type {
    Gateway, Node, Sensor, WeatherStation
}
