/*
 * Lets a row view take its checked look from outside rather than track it itself.
 */
package com.evrinex.enviromonitor.ui.fragments.device.connect

/**
 * A list row that shows whether it is the chosen one.
 */
interface Selectable {
    fun setItemSelected(isSelected: Boolean)
}
