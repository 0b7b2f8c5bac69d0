/*
 * Turns a device type into display text. Both functions remove the "Quectel_" prefix, use a string
 * resource for weather stations, return the enum name for Gateway, Sensor and Node, and return "-"
 * for null or any other type.
 */
@file:JvmName("NameUtil")

package com.evrinex.enviromonitor.ui.fragments.device

import android.content.Context

import com.evrinex.enviromonitor.R
import com.evrinex.enviromonitor.domain.device.Device

/**
 * Keeps the IP prefix as words, so IP_Gateway becomes "IP Gateway".
 */
fun getDeviceTypeName(context: Context, deviceType: Device.DeviceType?): String = when (deviceType) {
    Device.DeviceType.IP_Gateway ->
        deviceType.name.replace("_", " ")
    Device.DeviceType.Quectel_Gateway ->
        deviceType.name.replace("Quectel_", "")
    Device.DeviceType.WeatherStation ->
        context.getString(R.string.em_weatherstation_title)
    Device.DeviceType.Gateway,
    Device.DeviceType.Sensor,
    Device.DeviceType.Node ->
        deviceType.name
    else -> {
        "-"
    }
}

/**
 * Drops the IP prefix, so IP_Gateway becomes "Gateway", the same text a Quectel gateway gets.
 */
fun getSimpleDeviceType(context: Context, deviceType: Device.DeviceType?): String = when (deviceType) {
    Device.DeviceType.IP_Gateway ->
        deviceType.name.replace("IP_", "")
    Device.DeviceType.Quectel_Gateway ->
        deviceType.name.replace("Quectel_", "")
    Device.DeviceType.WeatherStation ->
        context.getString(R.string.em_weatherstation_title)
    Device.DeviceType.Gateway,
    Device.DeviceType.Sensor,
    Device.DeviceType.Node ->
        deviceType.name
    else -> {
        "-"
    }
}
