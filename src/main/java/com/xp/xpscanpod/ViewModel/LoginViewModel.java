/*
 * Runs a two-step phone OTP login: sendOtp asks the server to send a code for a number, then
 * validateOtp submits the four entered digits for that same number. Both methods first check
 * connectivity, show the supplied progress dialog while the request is in flight and dismiss it on
 * every response or failure path. Success is signalled only by setting true on sendBackOtpLive or
 * validateLive; nothing here ever sets false, and each failure ends in a shown message instead.
 */
package com.xp.xpscanpod.ViewModel;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.xp.xpscanpod.Helper.CustomProgressDialog;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.Helper.InternetConnectionChecker;
import com.xp.xpscanpod.Retrofit.ApiResponse;
import com.xp.xpscanpod.Retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginViewModel extends ViewModel {

    /**
     * Used to build each connection checker and to show messages.
     */
    private Context context;
    private InternetConnectionChecker internetConnectionChecker;

    private MutableLiveData<Boolean> sendBackOtp = new MutableLiveData<>();
    /**
     * Read-only view for observers; LiveData keeps its last value, so an observer that attaches
     * after a success also receives true.
     */
    public LiveData<Boolean> sendBackOtpLive = sendBackOtp;

    private MutableLiveData<Boolean> validate = new MutableLiveData<>();
    public LiveData<Boolean> validateLive = validate;

    /**
     * Stores the context only; no request starts until a method is called.
     */
    public LoginViewModel(Context context){
        this.context = context;
    }

    public void sendOtp(CustomProgressDialog customProgressDialog,String phone_no){
        // A new checker is built on each call so that connectivity is tested at call time; when
        // offline, alertFailure runs and neither the dialog nor the request starts.
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            // getInstance rebuilds the shared client if findPodType last switched it to the core
            // URL, so this request goes to the live base URL.
            RetrofitClient
                    .getInstance()
                    .getApi()
                    .send_otp(phone_no)
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.isSuccessful()) {
                                // An HTTP success only means the call went through; isSuccess on
                                // the body then decides whether the server accepted it.
                                if(response.body().isSuccess()){
                                    // setValue can be called directly because Retrofit on Android
                                    // delivers callbacks on the main thread.
                                    sendBackOtp.setValue(true);
                                }else {
                                    Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Unable to send Otp, try again");
                                }
                            } else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            // Reached after every branch of the response, so the dialog closes
                            // whether or not the server accepted the request.
                            customProgressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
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
     * Each OTP box arrives as its own string, and the joined code is sent together with the phone
     * number used in sendOtp.
     */
    public void validateOtp(
            CustomProgressDialog customProgressDialog,
            String phone_no,
            String otp1,
            String otp2,
            String otp3,
            String otp4
    ){
        internetConnectionChecker = new InternetConnectionChecker(context);
        if(internetConnectionChecker.isInternetAvailable()){

            customProgressDialog.show();
            // The boxes are joined in order, so 4, 7, 1 and 9 become 4719; a null box would add
            // the text null.
            String otp = otp1+otp2+otp3+otp4;

            RetrofitClient
                    .getInstance()
                    .getApi()
                    .validate_otp(phone_no,otp)
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            if (response.isSuccessful()) {
                                // validateLive turns true only for an accepted code; a rejected
                                // code leaves it unchanged and shows a retry message.
                                if(response.body().isSuccess()){
                                    validate.setValue(true);
                                }
                                else {
                                    Log.e(HelperMethods.TAG, "onResponse: "+response.code());
                                    HelperMethods.showText(context,"Unsuccessful, try again");
                                }
                            } else {
                                HelperMethods.showText(context,"Something went wrong");
                            }
                            customProgressDialog.dismiss();

                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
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
