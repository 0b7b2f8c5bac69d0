/*
 * The legal screens call it once per view creation with their title, whether or not their own
 * toolbar is shown.
 */
package com.evrinex.common

/**
 * Receives the title a screen wants shown in its host's toolbar.
 */
fun interface ToolbarHelper {
    fun onTitleSet(title: String)
}
