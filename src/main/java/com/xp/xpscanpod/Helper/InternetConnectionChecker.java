/*
 * Answers whether the active network offers Wi-Fi or cellular transport, and shows a dismiss-only
 * dialog when it does not; both use the context given to the constructor.
 */
package com.xp.xpscanpod.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AlertDialog;

public class InternetConnectionChecker {
    private Context context;
    public InternetConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isInternetAvailable() {
        boolean hasInternet = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // Only the transport is checked, so Ethernet or other transports count as offline, and
            // a Wi-Fi link without working internet still counts as available.
            if (networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))) {
                hasInternet = true;
            }
        }
        return hasInternet;
    }
    public void alertFailure() {
        // The builder needs a context that can host a dialog, such as an Activity with an
        // AppCompat theme; Cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage("Check your internet connection")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
