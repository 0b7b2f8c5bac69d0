package com.evrinex.api

/**
 * The account as the server sends it after login or sign-up.
 */
data class UserInfo(
    val userId: Int = 0,
    val username: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val imageUrl: String? = null
)
