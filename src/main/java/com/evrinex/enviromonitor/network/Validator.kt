/*
 * Checks on BaseResponse: status 200 with no error, then non-null or true data.
 */
package com.evrinex.enviromonitor.network

fun <T> BaseResponse<T>.success() = status == 200 && error == null

fun <T> BaseResponse<T>.validData() = success() && data != null

fun <T> BaseResponse<T>.validAndTrue() = success() && data != null && data == true
