/*
 * Returns a new list of sensors ordered by comparing their model values.
 */
package com.evrinex.enviromonitor.utils

import com.evrinex.enviromonitor.domain.device.SensorInfo

fun sortNatural(sensors: List<SensorInfo>): List<SensorInfo> {
    return sensors.sortedWith(Comparator { o1, o2 -> compareValues(o1.model, o2.model)})
}
