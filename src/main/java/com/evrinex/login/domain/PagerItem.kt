/*
 * Fixed page order of the login pager; each index matches the declaration order, so it equals the
 * ordinal.
 */
package com.evrinex.login.domain

/**
 * The pages of the login screen. The login flow holds the first three; the sign-up items follow
 * them, so a sign-up page's position is its [index] minus 3.
 */
enum class PagerItem(val index: Int) {
    LOGIN_USER_NAME(0),
    LOGIN_PASSWORD(1),
    LOGIN_FORGET_CREDENTIAL(2),
    /**
     * Worked example: SIGNUP_EMAIL at index 3 is sign-up position 0, and SIGNUP_PROFILE at 10 is
     * position 7.
     */
    SIGNUP_EMAIL(3),
    SIGNUP_FIRST_NAME(4),
    SIGNUP_LAST_NAME(5),
    SIGNUP_USER_NAME(6),
    SIGNUP_PASSWORD(7),
    SIGNUP_CONFIRM_PASSWORD(8),
    SIGNUP_TERMS(9),
    SIGNUP_PROFILE(10),
    SIGNUP_LEGAL_DOC(11),
    SIGNUP_LEGAL_DETAILS(12)
}
