/*
 * One callback serves every common screen, and the host switches on the code to choose the next
 * step.
 */
package com.evrinex.common

/**
 * Receives the navigation codes of the common screens: 11 terms accepted, 12 and 13 open a legal
 * document, 20 e-mail the shown document, 30 agreement accepted, 31 agreement declined.
 */
fun interface NavigationHelper {
    fun navigate(index: Int)
}
