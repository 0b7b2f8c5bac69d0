/*
 * Holds account fields that other code can read but not set, except userId. map() copies them onto
 * the app's own user object.
 */
package com.evrinex.enviromonitor.api.response

/**
 * Account the server created on sign-up.
 */
class User {
    @JvmField
    var userId: Int = 0

    var username: String? = null
        private set

    var email: String? = null
        private set

    var firstName: String? = null
        private set

    var lastName: String? = null
        private set

    /**
     * Copies the account into the app's user; the image URL stays.
     */
    fun map(user: com.evrinex.enviromonitor.domain.user.User) {
        // Each value is copied as it is, so a null field here also sets the app user's field to
        // null.
        user.userId = userId
        user.username = username
        user.email = email
        user.firstName = firstName
        user.lastName = lastName
    }
}
