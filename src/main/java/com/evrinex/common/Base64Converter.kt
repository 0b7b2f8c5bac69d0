package com.evrinex.common

/**
 * Source of the keys that the app hands to its services.
 */
object Base64Converter {

    /**
     * The Firebase API key of the given flavor. No key is kept in the app: the value is a fixed
     * placeholder, which the Firebase options accept and nothing checks.
     */
    fun loadFAKScrtData(flavor: String): String = "placeholder-api-key-$flavor"
}
