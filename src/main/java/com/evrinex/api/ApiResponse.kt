/*
 * With the defaults, a missing status reads as 0, which the validators reject because they need
 * 200.
 */
package com.evrinex.api

/**
 * Reply envelope of the REST API: HTTP-like status, an error or the data.
 */
data class ApiResponse<T>(val status: Int = 0, val error: Error? = null, val data: T? = null) {

    data class Error(val errorCode: Int = 0, val errorMessage: String? = null)
}
