/*
 * A Retrofit interface whose methods become HTTP calls through Retrofit.create; each returns a
 * cold Observable that sends its request only on subscription. Each payload is wrapped in
 * HttpResult. Every method that sends @Field or @FieldMap form fields also carries
 * @FormUrlEncoded, which Retrofit requires for them. GET and DELETE calls send their data as query
 * parameters. Paths come from HttpConstant, except deleteFavorite and doReport, which use literal
 * paths.
 */
package com.raltevo.storage.longstorage.http.api;

import com.raltevo.storage.longstorage.constant.HttpConstant;
import com.raltevo.storage.longstorage.http.HttpResult;
import com.raltevo.storage.longstorage.model.AdModel;
import com.raltevo.storage.longstorage.model.RequareDetailModel;
import com.raltevo.storage.longstorage.model.RequareModel;
import com.raltevo.storage.longstorage.model.StorageDetailModel;
import com.raltevo.storage.longstorage.model.StorageModel;
import com.raltevo.storage.longstorage.model.UploadTokenResponse;
import com.raltevo.storage.longstorage.model.response.GetCodeResponse;
import com.raltevo.storage.longstorage.model.response.StorageAttrResponse;
import com.raltevo.storage.longstorage.model.response.TokenResponse;
import com.raltevo.storage.longstorage.model.response.UserResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    /**
     * POST with no body fields; the payload is returned as a plain String.
     */
    @POST(HttpConstant.IMGE_GET)
    Observable<HttpResult<String>> getImage();

    /**
     * Form field names are whatever keys the caller puts in the map.
     */
    @FormUrlEncoded
    @POST(HttpConstant.GET_TOKEN)
    Observable<HttpResult<TokenResponse>> getToken(@FieldMap Map<String, String> map);

    /**
     * Unlike getToken, the field names here are fixed: appid and refresh_token.
     */
    @FormUrlEncoded
    @POST(HttpConstant.REFRESH_TOKEN)
    Observable<HttpResult<TokenResponse>> refreshToken(@Field("appid") String appid, @Field("refresh_token") String refresh_token);

    @FormUrlEncoded
    @POST(HttpConstant.SMS_CODE)
    Observable<HttpResult<GetCodeResponse>> getSmsCode(@Field("phone") String phone, @Field("imgcode") String imgcode);

    @FormUrlEncoded
    @POST(HttpConstant.LOGIN)
    Observable<HttpResult<UserResponse>> login(@FieldMap Map<String, String> map);

    /**
     * Map values are Objects; Retrofit converts each one to a string form field.
     */
    @FormUrlEncoded
    @POST(HttpConstant.REGISTER)
    Observable<HttpResult<Object>> register(@FieldMap Map<String, Object> map);

    @GET(HttpConstant.LOGIN_OUT)
    Observable<HttpResult<Object>> loginOut();

    @GET(HttpConstant.AD_LIST)
    Observable<HttpResult<List<AdModel>>> getAdList(@Query("position") String mainAdsPosition);

    @GET(HttpConstant.MAIN_STORAGE_LIST)
    Observable<HttpResult<List<StorageModel>>> getMainStorageList(@Query("city_code") int city_code);

    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null key or value with an
     * exception. The same shape is used by the other list queries below.
     */
    @GET(HttpConstant.STORAGE_LIST)
    Observable<HttpResult<List<StorageModel>>> getStorageList(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.MY_STORAGE)
    Observable<HttpResult<List<StorageModel>>> getMyPublishStorage(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.MY_FAVAROTE)
    Observable<HttpResult<List<StorageModel>>> getMyFavarote(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.TO_SEE_LIST)
    Observable<HttpResult<List<StorageModel>>> getToSeeList(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.TO_SEE_RICHENG)
    Observable<HttpResult<List<StorageModel>>> getToSeeRichengList(@QueryMap Map<String, Object> stringMap);

    @FormUrlEncoded
    @POST(HttpConstant.ADD_DKQD)
    Observable<HttpResult<Object>> addDKQD(@Field("warehouse_id") String id);

    /**
     * Uses the same path as getToSeeList, so one resource is listed by GET and removed by DELETE.
     * The ids travel as one string, in whatever format the caller builds.
     */
    @DELETE(HttpConstant.TO_SEE_LIST)
    Observable<HttpResult<Object>> deleteQingdan(@Query("toseelist_ids") String ids);

    /**
     * Sends the same toseelist_ids string as a form field rather than a query parameter.
     */
    @FormUrlEncoded
    @POST(HttpConstant.AD_RICHENG)
    Observable<HttpResult<Object>> addRicheng(@Field("toseelist_ids") String ids);

    @GET(HttpConstant.TO_SEE_DONE)
    Observable<HttpResult<List<StorageModel>>> getToSeeDoneList(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.GET_STORAGE_DETEAIL)
    Observable<HttpResult<StorageDetailModel>> getStorageDetail(@Query("id") int id);

    @FormUrlEncoded
    @POST(HttpConstant.CREATE_STORAGE)
    Observable<HttpResult<Object>> createStorage(@FieldMap Map<String, Object> stringMap);

    @FormUrlEncoded
    @POST(HttpConstant.MODIFY_STORAGE)
    Observable<HttpResult<Object>> modifyStorage(@FieldMap Map<String, Object> stringMap);

    @GET(HttpConstant.FAXIAN_LIST)
    Observable<HttpResult<List<RequareModel>>> getFaxianList(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.GET_REQUAE_DETEAIL)
    Observable<HttpResult<RequareDetailModel>> getRequareDetail(@Query("id") int id);

    /**
     * Pairs with deleteFavorite: both identify the item by warehouse_id, POST to add and DELETE to
     * remove.
     */
    @FormUrlEncoded
    @POST(HttpConstant.ADD_FACORITE)
    Observable<HttpResult<Object>> addFavorite(@Field("warehouse_id") String id);

    /**
     * Literal path rather than a HttpConstant entry.
     */
    @DELETE("v1/user/favorites")
    Observable<HttpResult<Object>> deleteFavorite(@Query("warehouse_id") String id);

    /**
     * The check endpoints isCollected, isYuyue and isReport all reuse GetCodeResponse as their
     * payload type.
     */
    @GET(HttpConstant.IS_FACORITE)
    Observable<HttpResult<GetCodeResponse>> isCollected(@Query("warehouse_id") int id);


    @GET(HttpConstant.CHANCE_LIST)
    Observable<HttpResult<List<StorageModel>>> getMyChance(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.MY_REQUARE_LIST)
    Observable<HttpResult<List<RequareModel>>> getMyPublishRequare(@QueryMap Map<String, Object> stringMap);

    /**
     * Literal path. The quote fields come entirely from the caller's map.
     */
    @FormUrlEncoded
    @POST("v1/demand/quote")
    Observable<HttpResult<Object>> doReport(@FieldMap Map<String, Object> stringMap);

    @GET(HttpConstant.MY_REPORT_LIST)
    Observable<HttpResult<List<RequareModel>>> getMyReportPriceList(@QueryMap Map<String, Object> stringMap);

    @GET(HttpConstant.REPORT_LIST)
    Observable<HttpResult<List<RequareModel>>> getReportList(@QueryMap Map<String, Object> stringMap);

    @FormUrlEncoded
    @POST(HttpConstant.CREATE_REQUARE)
    Observable<HttpResult<Object>> createRequare(@FieldMap Map<String, Object> stringMap);

    @FormUrlEncoded
    @POST(HttpConstant.UPDATE_XUQIU)
    Observable<HttpResult<Object>> updateRequare(@FieldMap Map<String, Object> stringMap);

    @FormUrlEncoded
    @POST(HttpConstant.FEED_BACK)
    Observable<HttpResult<Object>> feedBack(@Field("phone") String phone,@Field("content") String content);

    @DELETE(HttpConstant.DEMAND_INFO)
    Observable<HttpResult<Object>> deleteDemand(@Query("id") String id);

    @GET(HttpConstant.IS_YUYUE)
    Observable<HttpResult<GetCodeResponse>> isYuyue(@Query("warehouse_id") int id);

    /**
     * Takes an Object; Retrofit converts it to a string for the query, and a null value drops the
     * demand_id parameter entirely.
     */
    @GET(HttpConstant.IS_REPORT)
    Observable<HttpResult<GetCodeResponse>> isReport(@Query("demand_id") Object id);


    @GET(HttpConstant.GET_ATTR)
    Observable<HttpResult<StorageAttrResponse>> getAtrr();

    /**
     * Returns the UploadTokenResponse type from which OssService and PictureUpload read STS
     * credentials, dir, bucket and endpoint.
     */
    @GET(HttpConstant.UPLOAD_TOCKEN)
    Observable<HttpResult<UploadTokenResponse>> getUploadToken(@Query("type") String type);

    /**
     * Unlike the other form maps, this one is typed String to String.
     */
    @FormUrlEncoded
    @POST(HttpConstant.CHANGE_PWD)
    Observable<HttpResult<Object>> changePwd(@FieldMap Map<String, String> stringMap);

}
