/*
 * A fun interface, so a Kotlin lambda returning the header value implements it.
 */
package com.evrinex.messaging.repository

/**
 * Gives the value of the Authorization header for the current user.
 */
fun interface TokenResolver {
    fun resolveAccessToken(): String
}
