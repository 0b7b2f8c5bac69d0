package com.evrinex.api

import com.evrinex.messaging.model.MessagesNumber
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * REST calls of the login flow (availability checks, credential recovery, policy emails) and of
 * the message service.
 */
interface RestApi {

    @FormUrlEncoded
    @POST("emails/sendPolicy")
    fun sendPolicy(
        @Field("sEmail") email: String?,
        @Field("sUsername") userName: String?,
        @Field("sPolicyType") policyType: String?,
        @Field("locale") locale: String?
    ): Single<ApiResponse<Boolean>>

    @GET("users/isUserNameAvailable/{username}")
    fun isUserNameAvailable(@Path("username") username: String): Single<ApiResponse<Boolean>>

    @GET("users/isEmailAvailable/{email}")
    fun isEmailAvailable(@Path("email") email: String): Single<ApiResponse<Boolean>>

    @GET("users/isEUCountry")
    fun isEUCountry(@Query("country") country: String): Single<ApiResponse<Boolean>>

    @FormUrlEncoded
    @POST("users/forgotUserName")
    fun forgotUserName(@FieldMap fields: Map<String, String>): Single<ApiResponse<Boolean>>

    @FormUrlEncoded
    @POST("users/forgotPassword")
    fun forgotPassword(@FieldMap fields: Map<String, String>): Single<ApiResponse<Boolean>>

    /**
     * Unread message count; [url] is the full address on the message service.
     */
    @GET
    fun newMessagesNumber(
        @Url url: String,
        @Header("Authorization") header: String
    ): Single<ApiResponse<MessagesNumber>>
}
