/*
 * Mutable bean with a no-argument constructor, as Firebase's getValue needs to fill it.
 */
package com.evrinex.messaging.model

/**
 * An urgent message shown as a banner. A system message opens [url]; any other opens the message
 * with [id]. [users] lists the user ids it targets; none means every user.
 */
class UrgentMessage {
    var subject: String? = null
    var url: String? = null
    var id: String? = null
    var systemMessage: Boolean = false
    var users: List<Int>? = null

    /**
     * Null or empty targets all users; users [4, 9] matches 9, not 5.
     */
    fun targetingUser(userId: Int): Boolean = users.isNullOrEmpty() || users!!.contains(userId)
}
