/*
 * Drives the proof-of-delivery screens: it looks up a waybill's status or type, marks it delivered
 * at destination or by direct unloading, and uploads proof files with a JSON form, for both the
 * LCL and FCL paths. Every public method follows one pattern: build a connection checker, show the
 * caller's progress dialog, enqueue a Retrofit call, and on success post the result to a private
 * MutableLiveData that observers read through its paired public LiveData. Failures never post;
 * they end in a log line and usually a shown message, and the dialog is dismissed on every
 * response and failure path. Only findPodType switches RetrofitClient to the core base URL; the
 * other methods use getInstance, which rebuilds the client for the live URL after such a switch.
 */
package com.xp.xpscanpod.ViewModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xp.xpscanpod.Helper.AppPreferences;
import com.xp.xpscanpod.Helper.CustomProgressDialog;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.Helper.InternetConnectionChecker;
import com.xp.xpscanpod.Model.PODTypeModel;
import com.xp.xpscanpod.Model.ScanModel;
import com.xp.xpscanpod.Retrofit.ApiResponse;
import com.xp.xpscanpod.Retrofit.RetrofitClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanViewModel extends ViewModel {

    /**
     * Used to build connection checkers and preferences and to show messages.
     */
    private Context context;
    /**
     * Rebuilt inside each method whose request sends the stored phone number.
     */
    private AppPreferences appPreferences;
    private InternetConnectionChecker internetConnectionChecker;

    /**
     * Holds the last LCL status parsed by findUploadStatus.
     */
    private MutableLiveData<ScanModel> scanPod = new MutableLiveData<>();
    public LiveData<ScanModel> scanPodLive = scanPod;

    /**
     * Turns true once deliverPod is accepted; the false value is never posted.
     */
    private MutableLiveData<Boolean> deliverPodScan = new MutableLiveData<>();
    public LiveData<Boolean> deliverPodScanLive = deliverPodScan;

    /**
     * Turns true once podUpdateFile's upload is accepted by the server.
     */
    private MutableLiveData<Boolean> uploadPod = new MutableLiveData<>();
    public LiveData<Boolean> uploadPodLive = uploadPod;
    /**
     * Turns true once deliverPodDirect is accepted; observers read it through
     * deliverPodScanDirectLive below.
     */
    private MutableLiveData<Boolean> deliverPodScanDirect = new MutableLiveData<>();

    /**
     * Turns true once uploadPODFcl's upload is accepted by the server.
     */
    private MutableLiveData<Boolean> _uploadPodFcl = new MutableLiveData<>();
    public LiveData<Boolean> uploadPodFcl = _uploadPodFcl;

    public LiveData<Boolean> deliverPodScanDirectLive = deliverPodScanDirect;
    /**
     * Holds the FCL scan result as a map of names to integers; the keys come from the server, not
     * from this class.
     */
    private MutableLiveData<HashMap<String,Integer>> _scanPodFcl = new MutableLiveData<>();
    public LiveData<HashMap<String,Integer>> scanPodFcl = _scanPodFcl;
    /**
     * Holds the detail list from findPodType.
     */
    private MutableLiveData<ArrayList<PODTypeModel>> _podType = new MutableLiveData<>();
    public LiveData<ArrayList<PODTypeModel>> podType = _podType;

    /**
     * Stores the context only; no request starts until a method is called.
     */
    public ScanViewModel(Context context){
        this.context = context;
    }

    /**
     * Looks up the LCL status of a scanned waybill number and posts the parsed ScanModel to
     * scanPodLive when the server accepts it.
     */
    public void findUploadStatus(CustomProgressDialog customProgressDialog, String xpcn){
        // A fresh checker tests connectivity at call time; when offline, alertFailure runs and
        // neither the dialog nor the request starts.
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .scan_pod(xpcn)
                    .enqueue(new Callback<ApiResponse<ScanModel>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<ScanModel>> call, Response<ApiResponse<ScanModel>> response) {
                            if (response.isSuccessful()) {

                                ApiResponse<ScanModel> scanPodApiResponse = response.body();
                                if(scanPodApiResponse.isSuccess()){
                                    // postValue hands the value to the main thread, and LiveData
                                    // notifies even for an equal value, so scanning the same
                                    // number twice notifies observers twice.
                                    scanPod.postValue(scanPodApiResponse.getData());
                                }else {
                                    Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                    // An HTTP success with isSuccess false means the server
                                    // rejected this number.
                                    HelperMethods.showText(context,"Not Valid");
                                }

                            } else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            customProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<ScanModel>> call, Throwable t) {
                            customProgressDialog.dismiss();
                            // Network or parsing failures here are only logged after the dialog
                            // closes; no message is shown on this path.
                            Log.e(HelperMethods.TAG, "onFailure: " + t.getMessage());
                            t.printStackTrace();
                        }
                    });
        } else {
            internetConnectionChecker.alertFailure();
        }
    }

    /**
     * Marks an order as arrived at its destination; the order id and the arrival date string are
     * sent unchanged as query parameters, and deliverPodScanLive turns true only when the server
     * accepts.
     */
    public void deliverPod(CustomProgressDialog customProgressDialog,int int_order_id,String dt_arrival_date){
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            // Built before the call because the stored phone number is read while the header
            // arguments are being filled.
            appPreferences = new AppPreferences(context);

            // applicationId comes from HelperMethods.getType() and UserName is the stored phone
            // number.
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .deliver_pod(int_order_id,dt_arrival_date, HelperMethods.getType(),appPreferences.getPhoneNumber())
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            if (response.isSuccessful()) {
                                if(response.body().isSuccess()){
                                    deliverPodScan.postValue(true);
                                }else {
                                    Log.d(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Not Valid");
                                }
                            }else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            // Reached after every branch of the response, so the dialog never
                            // stays open after a reply.
                            customProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            customProgressDialog.dismiss();
                            Log.e(HelperMethods.TAG, "onFailure: " + t.getMessage());
                            t.printStackTrace();
                        }
                    });

        } else {
            internetConnectionChecker.alertFailure();
        }
    }

    /**
     * Uploads LCL proof of delivery: the JSON form and the caller's already built file parts go to
     * save-xpcn-pod-lcl in one multipart request.
     */
    public void podUpdateFile(
            CustomProgressDialog customProgressDialog,
            JSONObject object,
            List<MultipartBody.Part> filePart
    ){
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            appPreferences = new AppPreferences(context);

            // The form is sent as the JSONObject's text with type multipart/form-data;
            // String.valueOf turns a null object into the text null instead of throwing.
            RequestBody body =
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(object));

            // Headers follow pod_update's order: UserId from HelperMethods.getUserId(), the stored
            // phone number for both UserName and UserType, and applicationId from
            // HelperMethods.getType().
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .pod_update(
                            body,
                            filePart,
                            HelperMethods.getUserId(),
                            appPreferences.getPhoneNumber(),
                            appPreferences.getPhoneNumber(),
                            HelperMethods.getType()
                    )
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.isSuccessful()) {
                                ApiResponse apiResponse = response.body();

                                if(apiResponse.isSuccess()){
                                    uploadPod.postValue(true);
                                }else {
                                    // This path shows the server's own message, where the other
                                    // methods show fixed texts.
                                    HelperMethods.showText(context,apiResponse.getMessage());
                                    Log.e(HelperMethods.TAG, "onResponse: "+apiResponse.getMessage());
                                }
                            }
                            else {
                                Log.d(HelperMethods.TAG, "onResponse: "+response.code());
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            customProgressDialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            Log.e(HelperMethods.TAG, "onFailure: getLocation "+t.getMessage());
                            t.printStackTrace();
                            customProgressDialog.dismiss();
                        }
                    });

        } else {
            internetConnectionChecker.alertFailure();
        }
    }

    /**
     * Records direct unloading at a point: the ids, the xpcn type and the arrival point are passed
     * as integers to the direct delivery endpoint, and the unloading date string is passed
     * unchanged.
     */
    public void deliverPodDirect(
            CustomProgressDialog customProgressDialog,
            int int_xpts_id,
            int int_tally_id,
            int xpcn_type,
            int arrival_point,
            String dt_unloading_date
    ){
        internetConnectionChecker = new InternetConnectionChecker(context);

        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            appPreferences = new AppPreferences(context);

           // The Call is kept in a variable so that its built request can be logged before it is
           // enqueued.
           Call<ApiResponse> call = RetrofitClient
                    .getInstance()
                    .getApi()
                    .deliver_pod_direct(int_xpts_id,int_tally_id,xpcn_type,arrival_point,dt_unloading_date,appPreferences.getPhoneNumber());

           // request() only builds the HTTP request, including the URL with every query parameter;
           // nothing is sent until enqueue.
           Log.d(HelperMethods.TAG, "deliverPodDirect: "+call.request());
           call.enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                            if (response.isSuccessful()) {
                                if(response.body().isSuccess()){
                                    // Only this true value is ever posted; a rejection shows Not
                                    // Valid and leaves the LiveData unchanged.
                                    deliverPodScanDirect.postValue(true);
                                }else {
                                    Log.d(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Not Valid");
                                }
                            }else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            customProgressDialog.dismiss();

                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            customProgressDialog.dismiss();
                            Log.e(HelperMethods.TAG, "onFailure: " + t.getMessage());
                            t.printStackTrace();
                        }
                    });

        } else {
            internetConnectionChecker.alertFailure();
        }
    }

    /**
     * FCL counterpart of findUploadStatus, reading the same waybill through the FCL scan endpoint.
     */
    public void findUploadStatusFCL(CustomProgressDialog customProgressDialog, String xpcn){
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .scan_pod_fcl(xpcn)
                    .enqueue(new Callback<ApiResponse<HashMap<String,Integer>>>() {
                        @Override
                        public void onResponse(
                                Call<ApiResponse<HashMap<String,Integer>>> call,
                                Response<ApiResponse<HashMap<String, Integer>>> response
                        ) {

                            if (response.isSuccessful()) {
                                ApiResponse<HashMap<String,Integer>> scanPodApiResponse = response.body();
                                if(scanPodApiResponse.isSuccess()){
                                    // The data object is posted as a name-to-integer map; reading
                                    // a key the server left out gives null, so unboxing it into an
                                    // int would throw.
                                    _scanPodFcl.postValue(scanPodApiResponse.getData());
                                }else {
                                    Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Not Valid");
                                }

                            } else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            customProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<HashMap<String,Integer>>> call, Throwable t) {
                            customProgressDialog.dismiss();
                            HelperMethods.showText(context,"Something went wrong");
                            Log.e(HelperMethods.TAG, "onFailure: " + t.getMessage());
                            t.printStackTrace();
                        }
                    });
        } else {
            internetConnectionChecker.alertFailure();
        }
    }

    /**
     * FCL counterpart of podUpdateFile: the same form and file parts go to save-xpcn-pod with the
     * same four headers, but every failure shows a fixed message rather than the server's.
     */
    public void uploadPODFcl(
            CustomProgressDialog customProgressDialog,
            JSONObject object,
            List<MultipartBody.Part> filePart
    ){
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            appPreferences = new AppPreferences(context);
            customProgressDialog.show();

            // Same encoding as in podUpdateFile: the JSONObject's text becomes the FormData part.
            RequestBody body =
                    RequestBody.create(MediaType.parse("multipart/form-data"),
                            String.valueOf(object));

            RetrofitClient
                    .getInstance()
                    .getApi()
                    .upload_pod_fcl(
                            body,
                            filePart,
                            HelperMethods.getUserId(),
                            appPreferences.getPhoneNumber(),
                            appPreferences.getPhoneNumber(),
                            HelperMethods.getType()
                    )
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(
                                Call<ApiResponse> call,
                                Response<ApiResponse> response
                        ) {
                            if (response.isSuccessful()) {
                                if(response.body().isSuccess()){
                                    // Turns uploadPodFcl true; observers of the LCL upload are not
                                    // notified.
                                    _uploadPodFcl.postValue(true);
                                }
                                else {
                                    Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Something went wrong");
                                }
                            }
                            else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            customProgressDialog.dismiss();
                        }
                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            customProgressDialog.dismiss();
                            HelperMethods.showText(context,"Something went wrong");
                            Log.e(HelperMethods.TAG, "onFailure: "+t.getMessage());
                            t.printStackTrace();
                        }
                    });
        } else {
            internetConnectionChecker.alertFailure();
        }
    }

    /**
     * Fetches the FCL and LCL detail list for a waybill from the v2 endpoint, which lives on the
     * core base URL, and posts it to podType.
     */
    public void findPodType(CustomProgressDialog customProgressDialog, String XPCN){
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            appPreferences = new AppPreferences(context);
            customProgressDialog.show();
            Log.d(HelperMethods.TAG, "findPodType: "+XPCN);
            // getInstanceForNewUrl replaces the shared client with one for the core URL on each
            // call; the next getInstance call sees that URL and rebuilds for the live one, so the
            // other methods are not left pointing here.
            RetrofitClient
                    .getInstanceForNewUrl()
                    .getApi()
                    .getTypeOfPod(XPCN,HelperMethods.getUserId())
                    .enqueue(new Callback<ApiResponse<ArrayList<PODTypeModel>>>() {
                        @Override
                        public void onResponse(
                                Call<ApiResponse<ArrayList<PODTypeModel>>> call,
                                Response<ApiResponse<ArrayList<PODTypeModel>>> response
                        ) {

                            if (response.isSuccessful()) {
                                ApiResponse<ArrayList<PODTypeModel>> apiResponse = response.body();
                                if(apiResponse.isSuccess()){
                                    // The whole list is posted; an empty JSON array arrives as an
                                    // empty list, so observers must check the size before reading
                                    // an element.
                                    _podType.postValue(apiResponse.getData());
                                }else {
                                    Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Something went wrong");
                                }
                            } else {
                                Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            // Reached after every branch of the response, so the dialog closes
                            // whatever the server answered.
                            customProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<ArrayList<PODTypeModel>>> call, Throwable t) {
                            customProgressDialog.dismiss();
                            HelperMethods.showText(context,"Something went wrong");
                            Log.e(HelperMethods.TAG, "onFailure: " + t.getMessage());
                            t.printStackTrace();
                        }
                    });
        } else {
            internetConnectionChecker.alertFailure();
        }
    }

}
