package com.evrinex.messaging.model

/**
 * One message of the user's inbox: its [subject], the time it was sent ([date], seconds since the
 * epoch) and whether the user has [read] it. The content is a page of the message service.
 */
data class Message(
    val id: Int = 0,
    val subject: String? = null,
    val date: Long = 0,
    val read: Boolean = false
)
