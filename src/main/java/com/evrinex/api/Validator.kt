/*
 * validAndTrue adds to validData the condition that the payload equals Boolean true.
 */
package com.evrinex.api

fun <T> ApiResponse<T>.validData() = status == 200 && error == null && data != null

fun <T> ApiResponse<T>.validAndTrue() = validData() && data == true
