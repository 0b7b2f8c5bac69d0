/*
 * Generic envelope for every Api reply: status code, optional error and payload.
 */
package com.evrinex.enviromonitor.network

import com.evrinex.enviromonitor.api.dto.ApiError

data class BaseResponse<T>(val status: Int = 0, val error: ApiError? = null, val data: T? = null)
