package com.evrinex.messaging.model

/**
 * Count of a user's unread messages.
 */
data class MessagesNumber(val number: Long = 0)
