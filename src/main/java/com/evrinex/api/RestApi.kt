/*
 * Retrofit turns each method into an HTTP request against the base URL. The message calls are the
 * exception: their @Url argument replaces the whole address. Every method returns a Single that
 * emits one ApiResponse envelope, which callers test with validData or validAndTrue. Form calls
 * send application/x-www-form-urlencoded fields, and the photo upload is sent as multipart.
 */
package com.evrinex.api

import com.evrinex.messaging.model.Message
import com.evrinex.messaging.model.MessagesNumber
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * REST calls of the login flow (login, sign-up and its photo, availability checks, credential
 * recovery, policy emails) and of the message service.
 */
interface RestApi {

    /**
     * Asks the server to e-mail a legal document. policyType takes a key of the kind
     * getDocumentKey returns. Retrofit leaves out any field whose value is null.
     */
    @FormUrlEncoded
    @POST("emails/sendPolicy")
    fun sendPolicy(
        @Field("sEmail") email: String?,
        @Field("sUsername") userName: String?,
        @Field("sPolicyType") policyType: String?,
        @Field("locale") locale: String?
    ): Single<ApiResponse<Boolean>>

    /**
     * Checks the Basic credentials in [header] and answers with the account.
     */
    @GET("users/login")
    fun login(@Header("Authorization") header: String): Single<ApiResponse<UserInfo>>

    /**
     * Each map entry becomes one form field, so the keys must match the server's field names.
     */
    @FormUrlEncoded
    @POST("users/signup")
    fun signUp(@FieldMap fields: Map<String, String>): Single<ApiResponse<UserInfo>>

    /**
     * Sets the signed-in user's photo; answers with its URL.
     */
    @Multipart
    @POST("users/uploadUserImage")
    fun uploadUserImage(@Part file: MultipartBody.Part): Single<ApiResponse<String>>

    /**
     * The user name fills a path segment. Retrofit URL-encodes it, so a character like / is
     * escaped instead of splitting the path.
     */
    @GET("users/isUserNameAvailable/{username}")
    fun isUserNameAvailable(@Path("username") username: String): Single<ApiResponse<Boolean>>

    /**
     * The address is path-encoded the same way. The Boolean in data carries the answer, so
     * validAndTrue is the matching test.
     */
    @GET("users/isEmailAvailable/{email}")
    fun isEmailAvailable(@Path("email") email: String): Single<ApiResponse<Boolean>>

    /**
     * The country goes into the query string, for example ?country=DE.
     */
    @GET("users/isEUCountry")
    fun isEUCountry(@Query("country") country: String): Single<ApiResponse<Boolean>>

    /**
     * The reply carries only a Boolean, so validAndTrue tells whether the request succeeded.
     */
    @FormUrlEncoded
    @POST("users/forgotUserName")
    fun forgotUserName(@FieldMap fields: Map<String, String>): Single<ApiResponse<Boolean>>

    /**
     * Same field-map form and Boolean reply as forgotUserName.
     */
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

    /**
     * The user's messages, newest first; [url] is the full address on the message service.
     */
    @GET
    fun messages(
        @Url url: String,
        @Header("Authorization") header: String
    ): Single<ApiResponse<List<Message>>>

    /**
     * Marks a message read; [url] is the full address on the message service.
     */
    @PUT
    fun markMessageRead(
        @Url url: String,
        @Header("Authorization") header: String
    ): Single<ApiResponse<Boolean>>
}
