package com.evrinex.api

import retrofit2.Retrofit

/**
 * Builds a Retrofit instance from the settings that [block] applies to a fresh builder.
 */
fun buildRetrofit(block: Retrofit.Builder.() -> Unit): Retrofit = Retrofit.Builder().apply(block).build()
