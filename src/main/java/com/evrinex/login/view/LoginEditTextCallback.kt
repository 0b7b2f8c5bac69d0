/*
 * Empty defaults let a page override only the hooks it needs.
 */
package com.evrinex.login.view

/**
 * The page behind a [LoginEditTextView]: told when the user goes back or confirms the entry.
 */
interface LoginEditTextCallback {

    fun onBackPress() {}

    fun onNextPress() {}
}
