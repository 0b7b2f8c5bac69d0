/*
 * Immutable set of connection values for Firebase, each defaulting to null when omitted.
 */
package com.evrinex.enviromonitor.api.response

data class FirebaseCredentials(
    val apiKey: String? = null,
    val authDomain: String? = null,
    val databaseURL: String? = null,
    val storageBucket: String? = null,
    val customToken: String? = null
)
