/*
 * Declares the Retrofit endpoints for OTP login, waybill status scans, delivery marking and
 * proof-of-delivery uploads; RetrofitClient.getApi() builds a working implementation bound to the
 * client's current base URL. Each method returns an unstarted Call that the view models enqueue,
 * so every request runs asynchronously and answers through a callback. Paths are relative and
 * resolve against whichever base URL the shared RetrofitClient was last built with. Query
 * parameters are appended to the URL, and header parameters become request headers named by their
 * annotation.
 */
package com.xp.xpscanpod.Retrofit;

import com.xp.xpscanpod.Model.PODTypeModel;
import com.xp.xpscanpod.Model.ScanModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api {

    /**
     * Sends only the phone number; the OTP entered afterwards is checked by validate_otp for that
     * same number.
     */
    @GET("send-otp-for-login")
    Call<ApiResponse> send_otp(@Query("phoneNumber") String phone_no);

    @POST("login-using-otp")
    Call<ApiResponse> validate_otp(@Query("phoneNumber") String phone_no,@Query("otp") String otp);

    // For FCL
    @GET("get-fcl-xpcn-status-by-scan")
    Call<ApiResponse<HashMap<String,Integer>>> scan_pod_fcl(@Query("xpcn") String xpcn);

    /**
     * The data object of the reply is parsed into a single ScanModel.
     */
    @GET("get_xpcn_status_pud_app")
    Call<ApiResponse<ScanModel>> scan_pod(@Query("vc_xpcn_no") String vc_xpcn_no);

    @GET("update-unloading-direct-delivery-by-pud-web-android-app")
    Call<ApiResponse> deliver_pod_direct(
            @Query("int_xpts_id") int int_xpts_id,
            @Query("int_tally_id") int int_tally_id,
            @Query("xpcn_type") int xpcn_type,
            @Query("arrival_point") int arrival_point,
            @Query("dt_unloading_date") String dt_unloading_date,
            @Header("UserName") String UserName
    );

    @GET("update-validate-delivery-order-arrival-dest")
    Call<ApiResponse> deliver_pod(
            @Query("int_order_id") int int_order_id,
            @Query("dt_arrival_date") String dt_arrival_date,
            @Header("applicationId") String applicationId,
            @Header("UserName") String UserName
    );

    /**
     * The JSON form travels as a part named FormData, and each prebuilt file part in the list is
     * added unchanged, keeping its own part name and file name.
     */
    @Multipart
    @POST("save-xpcn-pod-lcl")
    Call<ApiResponse> pod_update(
            @Part("FormData") RequestBody FormData,
            @Part List<MultipartBody.Part> files,
            @Header("UserId") String UserId,
            @Header("UserName") String UserName,
            @Header("UserType") String UserType,
            @Header("applicationId") String applicationId
    );

    @Multipart
    @POST("save-xpcn-pod")
    Call<ApiResponse> upload_pod_fcl(
            @Part("FormData") RequestBody FormData,
            @Part List<MultipartBody.Part> files,
            @Header("UserId") String UserId,
            @Header("UserName") String UserName,
            @Header("UserType") String UserType,
            @Header("applicationId") String applicationId
    );

    /**
     * Reached through getInstanceForNewUrl, so this path resolves against the core base URL; the
     * data is a JSON array parsed into PODTypeModel items.
     */
    @GET("v2/get-fcl-lcl-detail")
    Call<ApiResponse<ArrayList<PODTypeModel>>> getTypeOfPod(
            @Query("XPCN") String xpcn,
            @Header("UserId") String UserId
    );

}
