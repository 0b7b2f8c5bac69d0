/*
 * Declares the Retrofit endpoints the app calls: form posts and puts for gateway location and
 * details, path-only posts for completing a cart and fetching a company, multipart uploads for
 * images and device logs, and a firmware lookup. Every call returns an RxJava Single of
 * BaseResponse, so callers check status and error with the Validator extensions before reading
 * data.
 */
package com.evrinex.enviromonitor.network

import com.evrinex.enviromonitor.api.response.CartLocation
import com.evrinex.enviromonitor.api.response.Gateway
import com.evrinex.enviromonitor.api.response.ResellerCompany
import com.evrinex.enviromonitor.api.response.User
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

interface Api {

    @FormUrlEncoded
    @POST("/cart/emGateway")
    fun checkLocation(
        @Field("sDid") sDid: String,
        @Field("sName") sName: String?,
        @Field("sSiteTag") sSiteTag: String?,
        @Field("sNotes") sNotes: String?,
        @Field("dLat") dLat: Double?,
        @Field("dLng") dLng: Double?,
        @Field("elevationInM") elevationInM: Double?,
        @Field("installDate") installDate: Long?,
        @Field("timezone") timezone: String?
    ): Single<BaseResponse<CartLocation>>


    /**
     * A path without a leading slash resolves under the base URL's path, while the "/cart/..."
     * style paths with a slash replace that path from the host root.
     */
    @POST("gateways/completeCart/{sDid}")
    fun completeCard(
        @Path("sDid") sDid: String
    ): Single<BaseResponse<Gateway>>

    @POST("/cart/getCompany/{companyId}")
    fun requestResellerCompany(
        @Path("companyId") companyId: String?
    ): Single<BaseResponse<ResellerCompany>>

    @FormUrlEncoded
    @PUT("/gateways/{did}")
    fun updateGateway(
        @Path("did") did: String?,
        @Field("sName") name: String?,
        @Field("sSiteTag") siteTag: String?,
        @Field("sNotes") notes: String?,
        @Field("dLat") latitude: Double?,
        @Field("dLng") longitude: Double?,
        @Field("elevationInM") elevationIn: Double?
    ): Single<BaseResponse<Boolean>>

    /**
     * JvmSuppressWildcards lets Retrofit see a plain Map type; values must be non-null at runtime,
     * because Retrofit rejects null entries in a field map.
     */
    @FormUrlEncoded
    @POST("/users/signup")
    fun signUp(
        @FieldMap fields: Map<String, @JvmSuppressWildcards Any?>
    ): Single<BaseResponse<User>>

    @Multipart
    @POST("nodes/uploadNodeImage")
    fun uploadNodeImage(
        @Part file: MultipartBody.Part,
        @Part sDid: MultipartBody.Part,
        @Part sNote: MultipartBody.Part
    ): Single<BaseResponse<String>>

    @Multipart
    @POST("gateways/uploadGatewayImage")
    fun uploadGatewayImage(
        @Part file: MultipartBody.Part,
        @Part sDid: MultipartBody.Part,
        @Part sNote: MultipartBody.Part
    ): Single<BaseResponse<String>>

    @Multipart
    @POST("users/uploadUserImage")
    fun uploadImage(@Part file: MultipartBody.Part): Single<BaseResponse<String>>

    @Multipart
    @POST("EmDeviceLog")
    fun uploadDeviceLog(
        @Part sDid: MultipartBody.Part,
        @Part standardSystemLog: MultipartBody.Part?,
        @Part configurationDumpLog: MultipartBody.Part?,
        @Part modemStatusLog: MultipartBody.Part?
    ): Single<BaseResponse<String>>

    /**
     * The "firmware" path segment is what HostInterceptor matches to send this call to another
     * host.
     */
    @GET("/firmware/{versionID}")
    fun getFirmware(@Path("versionID") versionID: Long?): Single<BaseResponse<List<String>>>

}
