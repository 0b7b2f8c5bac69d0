/*
 * Lists the ways a payment page can be left, each with the integer code that is passed on.
 */
package com.evrinex.enviromonitor.ui.fragments.payment

/**
 * How a payment page was left, as the code handed to the NavigationHelper: paid (the page reached
 * its bulletin) or exited without paying.
 */
enum class NavigationType(val value: Int) {
    SUCCESS(1),
    CANCEL(2)
}
