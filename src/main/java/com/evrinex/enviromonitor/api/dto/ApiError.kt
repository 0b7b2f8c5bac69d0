package com.evrinex.enviromonitor.api.dto

/**
 * Error object of the REST reply envelope: the server's error code and message.
 */
data class ApiError(val errorCode: Int = 0, val errorMessage: String? = null)
