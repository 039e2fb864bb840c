/*
 * Runs a scan-and-upload loop for proof-of-delivery photos. A barcode from ScannerActivity is
 * looked up through ScanViewModel, and the live data handled in observers() decides the next step.
 * An LCL result leads to a status model whose int_xpcn_status either shows one of three
 * delivery-update buttons or opens the camera at once; any other result goes through the FCL
 * status map. Each delivery dialog checks the chosen date and time against a reference date from
 * the model before sending it. Photos collect in fileList until they are uploaded, downscaled, as
 * multipart parts with JSON metadata, and then the scanner starts again.
 */
package com.xp.xpscanpod.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.xp.xpscanpod.Helper.CustomProgressDialog;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.Model.PODTypeModel;
import com.xp.xpscanpod.Model.ScanModel;
import com.xp.xpscanpod.R;
import com.xp.xpscanpod.ViewModel.ScanViewModel;
import com.xp.xpscanpod.ViewModelFactory.ScanViewModelFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    /**
     * Passed to every view-model call. Built in initialisePrivateViews with cancelling turned off
     * and a back press that dismisses it.
     */
    private CustomProgressDialog customProgressDialog;
    private ScanViewModel scanViewModel;
    /**
     * btnUpdateDelivery serves status 1, btnUpdateDelivery45 serves statuses 4 and 5, and
     * btnUpdateDelivery67 serves statuses 6 and 7. Each branch of the scanPodLive observer leaves
     * at most one of them visible.
     */
    private MaterialButton btnUpdateDelivery, btnUpdateDelivery45, btnUpdateDelivery67, btnScan;
    /**
     * Registered in initialisePrivateViews during onCreate. Its callback receives every camera
     * result started by openCamera.
     */
    private ActivityResultLauncher<Intent> cameraLauncher;
    /**
     * Photos kept for the current XPCN, in the order they were taken. Cleared on each podType
     * result and read by uploadImagesFclLcl.
     */
    private ArrayList<File> fileList;
    /**
     * The file handed to the latest camera launch. The launcher callback removes it from fileList
     * when no photo comes back.
     */
    private File photoFile;
    /**
     * Null until the first lookup. For LCL it is replaced by the scanPodLive model; otherwise it
     * becomes a new ScanModel given only vc_xpcn_no, whose int_xpcn_id the scanPodFcl observer
     * fills in.
     */
    private ScanModel scanModel=null;
    /**
     * Copy of scanModel.int_xpcn_status taken in the scanPodLive observer. The 45 and 67 dialogs
     * branch on it.
     */
    private int xpcnStatus=0;
    /**
     * Reference date and time for the 45 and 67 dialogs, as returned by checkNull; empty means the
     * required earlier date is missing. The dialogs' date and Update listeners read this field
     * when they are clicked, not when the dialog opens.
     */
    private String dateTime="";
    /**
     * Last value built by getServerDateAndTime from the picked date and time, then sent with the
     * delivery update.
     */
    private String dateAndTime="";
    private String currentPhotoPath=null;
    /**
     * Raw value of the last scanned barcode. Cleared when the user declines more photos and after
     * a successful FCL upload.
     */
    private String xpcnNo="";
    private MediaPlayer mediaPlayer;
    /**
     * Set from the podType result. It chooses between the LCL and FCL upload calls in
     * uploadImagesFclLcl.
     */
    private boolean isLcl=false;
    private HelperMethods helperMethods;
    /**
     * Copied from scanModel in the scanPodLive observer. The btnUpdateDelivery dialog reads it as
     * its lower bound.
     */
    private String originDepartedDate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        // Loaded once for the scan beep. MediaPlayer.create returns null on failure, which
        // startScanner checks before playing it.
        mediaPlayer = MediaPlayer.create(this, R.raw.scan_beep);
        // Must run first. It creates the view model, list and buttons that the listeners and
        // observers use. It also registers the camera launcher while the activity is still being
        // created, as registerForActivityResult requires.
        initialisePrivateViews();
        clickListeners();
        observers();


    }

    /**
     * The lookup's answer is handled by the podType observer.
     */
    private void callServer(String xpcn) {
        scanViewModel.findPodType(customProgressDialog,xpcn);
    }

    /**
     * Wires the scan button and the three delivery-update buttons. Each update button builds a new
     * dialog on every click, so the inner listeners capture that dialog's own views. All three
     * dialogs read scanModel, which a lookup must already have set.
     */
    private void clickListeners() {
        btnScan.setOnClickListener(view -> {
           startScanner();
        });
        btnUpdateDelivery.setOnClickListener(view -> {
            Dialog dialog = new Dialog(HomeActivity.this);
            dialog.setContentView(R.layout.dialog_update_delivery);

            // Set custom layout parameters for the dialog window
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.drawable.inset_corner_40dp);
            TextInputEditText etDate, etTime;
            TextView tvXpcnNo;
            MaterialButton btnUpdate;
            etDate = dialog.findViewById(R.id.etDate);
            etTime = dialog.findViewById(R.id.etTime);
            btnUpdate = dialog.findViewById(R.id.btnUpdate);
            tvXpcnNo = dialog.findViewById(R.id.tvXpcnNo);
            // Assumes scanModel is set. The scanPodLive observer assigns it before it makes this
            // button visible.
            tvXpcnNo.setText(scanModel.vc_xpcn_no);
            Log.d(HelperMethods.TAG, "clickListenersOriginDate: "+originDepartedDate);
            // Computed once when the dialog opens, from the current scan's origin departed date.
            // It is used both for the time check and for the error text.
            String originDepartedTime=helperMethods.getTimeOnly(originDepartedDate);

            etDate.setOnClickListener(v -> {
                String date=helperMethods.getDateOnly(originDepartedDate);
                Log.d(HelperMethods.TAG, "clickListenersdateonly:"+date);
                // Passes "max" to datePick when there is no origin departed date, for which
                // getDateOnly yields "".
                helperMethods.datePick(this,etDate,date.isEmpty() ?"max":date);
            });

            etTime.setOnClickListener(v -> {
                Log.d(HelperMethods.TAG, "clickListenerstimeonly:"+originDepartedTime);

                // No bound is passed to timePick here. The time limit is enforced only when Update
                // is pressed.
                helperMethods.timePick(this,etTime,false,null);
            });

            btnUpdate.setOnClickListener(v -> {
                // Date is checked before time, so an empty date is reported first even when both
                // are empty.
                if (etDate.getText().toString().isEmpty()) {
                    HelperMethods.showText(HomeActivity.this, "Please select a date first");
                } else if (etTime.getText().toString().isEmpty()) {
                    HelperMethods.showText(HomeActivity.this, "Please select time first");
                } else if (!helperMethods.getDateOnly(originDepartedDate).equals(etDate.getText().toString())
                        || compareTime(originDepartedTime,etTime.getText().toString())) {
                    // Reached when the picked date differs from the origin departed date, or when
                    // it is the same day and the time is strictly later. The || short-circuits, so
                    // compareTime runs only on the same day; with no origin date the empty date
                    // part never equals a picked date, and no time is parsed. Dates are compared
                    // as text, so datePick must write the same format that getDateOnly returns.
                    // Example: origin time 09:30 AM on the same day; 10:00 AM is sent, 09:30 AM is
                    // refused.
                    dateAndTime=helperMethods.getServerDateAndTime(etDate.getText().toString()+" "+etTime.getText().toString());
                    // Sends int_order_id with the server-formatted time. The dialog closes without
                    // waiting for the reply.
                    scanViewModel.deliverPod(customProgressDialog, scanModel.int_order_id,dateAndTime);
                    dialog.dismiss();
                } else {
                    // Same day, at or before the origin time. The time field is cleared so a new
                    // time must be picked.
                    HelperMethods.showText(HomeActivity.this, "Please select time after " + originDepartedTime);
                    etTime.setText("");
                }
            });


            dialog.show();

        });
        btnUpdateDelivery45.setOnClickListener(v -> {
            Dialog dialog = new Dialog(HomeActivity.this);
            dialog.setContentView(R.layout.dialog_update_delivery45);

            // Set custom layout parameters for the dialog window
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.drawable.inset_corner_40dp);
            TextInputEditText etDate, etTime;
            TextView tvXpcnNo;
            MaterialButton btnUpdate;
            etDate = dialog.findViewById(R.id.etDate);
            etTime = dialog.findViewById(R.id.etTime);
            btnUpdate = dialog.findViewById(R.id.btnUpdate);
            tvXpcnNo = dialog.findViewById(R.id.tvXpcnNo);
            // The dialog is shown before the reference date is checked. It is dismissed again
            // below if that date is missing.
            dialog.show();
            tvXpcnNo.setText(scanModel.vc_xpcn_no);
            // Status 4 takes its reference from arrival_point: 1 uses the via1 arrival, 2 the via2
            // arrival and 3 the destination arrival. The scanPodLive observer shows this button
            // for statuses 4 and 5, so the else branch covers status 5 and uses the destination
            // arrival.
            if(xpcnStatus==4)
            {
                if(scanModel.arrival_point==1)
                {
                   dateTime=helperMethods.checkNull(scanModel.dt_via1_arrival);
                   if(dateTime.isEmpty())
                   {
                       HelperMethods.showText(HomeActivity.this, "PLease first update via1 arrival date");
                   }

                }
                else if(scanModel.arrival_point==2)
                {
                    dateTime=helperMethods.checkNull(scanModel.dt_via2_arrival);
                    if(dateTime.isEmpty())
                    {
                        HelperMethods.showText(HomeActivity.this, "PLease first update via2 arrival date");
                    }
                }
                else if(scanModel.arrival_point==3)
                {
                    dateTime=helperMethods.checkNull(scanModel.dt_destination_arrival);
                    if(dateTime.isEmpty())
                    {
                        HelperMethods.showText(HomeActivity.this, "PLease first update destination arrival date");
                    }
                }
            }
            else
            {
                dateTime=helperMethods.checkNull(scanModel.dt_destination_arrival);
                if(dateTime.isEmpty())
                {
                    HelperMethods.showText(HomeActivity.this, "PLease first update destination arrival date");
                }
            }
            // A missing reference date hides the button. The update cannot be retried until a
            // later scanPodLive result shows it again.
            if(dateTime.isEmpty())
            {
                btnUpdateDelivery45.setVisibility(View.GONE);
                dialog.dismiss();
                return;
            }

            etDate.setOnClickListener(v1 -> {
                // Reads dateTime at click time and hands its date part to datePick.
                String dateFor=helperMethods.getDateOnly(dateTime);
                helperMethods.datePick(this,etDate,dateFor);
            });

            etTime.setOnClickListener(v12 -> {
                helperMethods.timePick(this,etTime,false,null);
            });

            btnUpdate.setOnClickListener(v13 -> {
                if (etDate.getText().toString().isEmpty()) {
                    HelperMethods.showText(HomeActivity.this, "Please select date first");
                } else if (etTime.getText().toString().isEmpty()) {
                    HelperMethods.showText(HomeActivity.this, "Please select time first");
                } else {
                    String timeFor=helperMethods.getTimeOnly(dateTime);
                    String dateFor=helperMethods.getDateOnly(dateTime);

                    // Dates are compared as text. On the reference day the picked time must be
                    // strictly later, as compareTime requires; on any other day the update is sent
                    // with no time check. Example: reference 11:00 AM on the same day; 10:45 AM is
                    // refused and the time field is cleared.
                    if(dateFor.equals(etDate.getText().toString()))
                    {
                        if (compareTime(timeFor,etTime.getText().toString())) {
                            dateAndTime=helperMethods.getServerDateAndTime(etDate.getText().toString()+" "+etTime.getText().toString());
                            // Sends the XPTS, tally, status and arrival-point values from
                            // scanModel with the picked time, then closes the dialog.
                            scanViewModel.deliverPodDirect(customProgressDialog, scanModel.int_xpts_id, scanModel.int_tally_id, scanModel.int_xpcn_status, scanModel.arrival_point,dateAndTime);
                            dialog.dismiss();
                        } else {
                            HelperMethods.showText(HomeActivity.this, "Please select time after " + timeFor);
                            etTime.setText("");
                        }
                    }
                    else{
                        dateAndTime=helperMethods.getServerDateAndTime(etDate.getText().toString()+" "+etTime.getText().toString());
                                scanViewModel.deliverPodDirect(customProgressDialog, scanModel.int_xpts_id, scanModel.int_tally_id, scanModel.int_xpcn_status, scanModel.arrival_point,dateAndTime);
                            dialog.dismiss();
                    }
                }
            });

        });
        btnUpdateDelivery67.setOnClickListener(v -> {
            Dialog dialog = new Dialog(HomeActivity.this);
            // Reuses the 45 dialog layout, so the same view ids apply.
            dialog.setContentView(R.layout.dialog_update_delivery45);

            // Set custom layout parameters for the dialog window
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(R.drawable.inset_corner_40dp);
            TextInputEditText etDate, etTime;
            TextView tvXpcnNo;
            MaterialButton btnUpdate;
            etDate = dialog.findViewById(R.id.etDate);
            etTime = dialog.findViewById(R.id.etTime);
            btnUpdate = dialog.findViewById(R.id.btnUpdate);
            tvXpcnNo = dialog.findViewById(R.id.tvXpcnNo);
            dialog.show();
            tvXpcnNo.setText(scanModel.vc_xpcn_no);
            // Status 6 takes a departed date: arrival_point 1 uses the origin departed date and 2
            // the via1 departed date. Arrival_point 3 picks by tOTAL_TALLY_DD: 1 origin, 2 via1, 3
            // via2. The else branch covers status 7, which this button is also shown for, and uses
            // the dispatch in-transit date.
            if(xpcnStatus==6)
            {
                if(scanModel.arrival_point==1)
                {
                    dateTime=helperMethods.checkNull(scanModel.origin_departed_date);
                    if(dateTime.isEmpty())
                    {
                        HelperMethods.showText(HomeActivity.this, "PLease first update origin departed date");
                    }

                }
                else if(scanModel.arrival_point==2)
                {
                    dateTime=helperMethods.checkNull(scanModel.dt_via1_departed);
                    if(dateTime.isEmpty())
                    {
                        HelperMethods.showText(HomeActivity.this, "PLease first update via1 departed date");
                    }

                }
                else if(scanModel.arrival_point==3)
                {
                  if(scanModel.tOTAL_TALLY_DD==1)
                  {
                      dateTime=helperMethods.checkNull(scanModel.origin_departed_date);
                      if(dateTime.isEmpty())
                      {
                          HelperMethods.showText(HomeActivity.this, "PLease first update origin departed date");
                      }
                  }
                  else if(scanModel.tOTAL_TALLY_DD==2)
                  {
                      dateTime=helperMethods.checkNull(scanModel.dt_via1_departed);
                      if(dateTime.isEmpty())
                      {
                          HelperMethods.showText(HomeActivity.this, "PLease first update via1 departed date");
                      }

                  }
                  else if(scanModel.tOTAL_TALLY_DD==3)
                  {
                      dateTime=helperMethods.checkNull(scanModel.dt_via2_departed);
                      if(dateTime.isEmpty())
                      {
                          HelperMethods.showText(HomeActivity.this, "PLease first update via2 departed date");
                      }

                  }
                  else {
                      // Any other tOTAL_TALLY_DD gives an empty reference, which the check below
                      // treats as missing.
                      dateTime="";
                      HelperMethods.showText(HomeActivity.this, "Can't update right now");
                  }



                }

            }
            else
            {
                dateTime=helperMethods.checkNull(scanModel.dispatch_intrasit_date);
                if(dateTime.isEmpty())
                {
                    HelperMethods.showText(HomeActivity.this, "PLease first update dispatch intransit date");
                }
            }
            // Works as in the 45 dialog: a missing reference date hides this button and closes the
            // dialog.
            if(dateTime.isEmpty())
            {
                btnUpdateDelivery67.setVisibility(View.GONE);
                dialog.dismiss();
                return;
            }

            etDate.setOnClickListener(v1 -> {
                String dateFor=helperMethods.getDateOnly(dateTime);
                helperMethods.datePick(this,etDate,dateFor);
            });

            etTime.setOnClickListener(v12 -> {
                helperMethods.timePick(this,etTime,false,null);
            });

            btnUpdate.setOnClickListener(v13 -> {
                if (etDate.getText().toString().isEmpty()) {
                    HelperMethods.showText(HomeActivity.this, "Please select date first");
                } else if (etTime.getText().toString().isEmpty()) {
                    HelperMethods.showText(HomeActivity.this, "Please select time first");
                } else {
                    String timeFor=helperMethods.getTimeOnly(dateTime);
                    String dateFor=helperMethods.getDateOnly(dateTime);
                    // Same rule as the 45 dialog: a strictly later time on the reference day, or
                    // any time on another day.
                    if(dateFor.equals(etDate.getText().toString()))
                    {
                        if (compareTime(timeFor,etTime.getText().toString())) {
                            dateAndTime=helperMethods.getServerDateAndTime(etDate.getText().toString()+" "+etTime.getText().toString());
                            scanViewModel.deliverPodDirect(customProgressDialog, scanModel.int_xpts_id, scanModel.int_tally_id, scanModel.int_xpcn_status, scanModel.arrival_point,dateAndTime);
                            dialog.dismiss();
                        } else {
                            HelperMethods.showText(HomeActivity.this, "Please select time after " + timeFor);
                            etTime.setText("");
                        }
                    }
                    else{
                                dateAndTime=helperMethods.getServerDateAndTime(etDate.getText().toString()+" "+etTime.getText().toString());
                                scanViewModel.deliverPodDirect(customProgressDialog, scanModel.int_xpts_id, scanModel.int_tally_id, scanModel.int_xpcn_status, scanModel.arrival_point,dateAndTime);
                                dialog.dismiss();
                    }
                }
            });

        });
    }



    /**
     * Returns true only when selectedTime is strictly later on the clock than referenceTime;
     * equal times return false. Both strings must match "hh:mm a" in English, such as "09:30 AM",
     * or LocalTime.parse throws DateTimeParseException. Dates play no part, so "11:00 PM" against
     * "01:00 AM" returns false.
     */
    private boolean compareTime(String referenceTime, String selectedTime) {
        // Parse both times
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a",Locale.ENGLISH);
        LocalTime timeReference = LocalTime.parse(referenceTime, formatter);
        LocalTime timeSelected = LocalTime.parse(selectedTime, formatter);

        // Check if timeReference is after or before timeSelected
        if (timeReference.isAfter(timeSelected)) {
            return false;
        } else if (timeReference.isBefore(timeSelected)) {
            return true;
        } else {
            return false; // Both times are the same
        }
    }

    /**
     * Registers a handler for each live result of ScanViewModel, tied to this activity's
     * lifecycle. Together they move each scan through lookup, status, delivery update, camera and
     * upload, then back to scanning.
     */
    private void observers() {
        scanViewModel.podType.observe(this, new Observer<ArrayList<PODTypeModel>>() {
            @Override
            public void onChanged(ArrayList<PODTypeModel> podTypeModels) {
                // A new lookup starts a fresh photo set and drops any photos kept for the previous
                // XPCN.
                fileList.clear();
                if(podTypeModels!=null && !podTypeModels.isEmpty())
                {
                    // A result without xpcnCode means the barcode is not accepted. The scanner
                    // reopens for another try.
                    if(podTypeModels.get(0).xpcnCode==null)
                    {
                        HelperMethods.showText(HomeActivity.this,"Not Valid");
                        startScanner();
                        return;
                    }
                    // For LCL the status request goes through findUploadStatus. Otherwise a new
                    // ScanModel holding only the number is built first, so the scanPodFcl observer
                    // has a model to write int_xpcn_id into.
                    if (podTypeModels.get(0).result.equals("LCL")) {
                        isLcl=true;
                        scanViewModel.findUploadStatus(customProgressDialog,xpcnNo);
                    } else {
                        isLcl=false;
                        scanModel=new ScanModel();
                        scanModel.vc_xpcn_no=xpcnNo;
                        scanViewModel.findUploadStatusFCL(customProgressDialog,xpcnNo);
                    }
                }
                else
                {
                       // A null or empty result only shows a message. The scanner is not reopened,
                       // so the user must press Scan.
                       HelperMethods.showText(HomeActivity.this,"Something went wrong");
                }
            }
        });
        scanViewModel.scanPodLive.observe(this, new Observer<ScanModel>() {
            @Override
            public void onChanged(ScanModel model) {
                Log.d(HelperMethods.TAG, "onChanged: "+model);
                if(model!=null)
                {
                    // Keeps the model for the dialogs and for the upload metadata. The status
                    // decides which single action is offered.
                    scanModel=model;
                    btnUpdateDelivery.setVisibility(View.GONE);
                    xpcnStatus=scanModel.int_xpcn_status;
                    originDepartedDate=scanModel.origin_departed_date;
                    // 1 shows the first update button, 2 goes straight to the camera and 3 means
                    // the POD is already uploaded. 4–5 and 6–7 show the other two buttons, and any
                    // other value offers nothing.
                    if(xpcnStatus==1)
                    {
                        btnUpdateDelivery.setVisibility(View.VISIBLE);
                        btnUpdateDelivery45.setVisibility(View.GONE);
                        btnUpdateDelivery67.setVisibility(View.GONE);
                        HelperMethods.showText(HomeActivity.this,"Update Delivery");
                    }
                    else if(xpcnStatus==2){
                        btnUpdateDelivery.setVisibility(View.GONE);
                        btnUpdateDelivery45.setVisibility(View.GONE);
                        btnUpdateDelivery67.setVisibility(View.GONE);
                        openCamera();
                    }
                    else if(xpcnStatus==3)
                    {
                        HelperMethods.showText(HomeActivity.this,"POD Already Uploaded");
                        btnUpdateDelivery.setVisibility(View.GONE);
                        btnUpdateDelivery45.setVisibility(View.GONE);
                        btnUpdateDelivery67.setVisibility(View.GONE);
                    }
                    else if(xpcnStatus==4||xpcnStatus==5)
                    {
                        btnUpdateDelivery.setVisibility(View.GONE);
                        btnUpdateDelivery45.setVisibility(View.VISIBLE);
                        btnUpdateDelivery67.setVisibility(View.GONE);
                        HelperMethods.showText(HomeActivity.this,"Update Delivery");
                    }
                    else if(xpcnStatus==6||xpcnStatus==7)
                    {
                        btnUpdateDelivery.setVisibility(View.GONE);
                        btnUpdateDelivery45.setVisibility(View.GONE);
                        btnUpdateDelivery67.setVisibility(View.VISIBLE);
                        HelperMethods.showText(HomeActivity.this,"Update Delivery");
                    }
                    else{
                        HelperMethods.showText(HomeActivity.this, "Error, the order is still in progress");
                        btnUpdateDelivery.setVisibility(View.GONE);
                        btnUpdateDelivery45.setVisibility(View.GONE);
                        btnUpdateDelivery67.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Log.d(HelperMethods.TAG, "onChanged: starting");

                    // With no status model, the scanner reopens.
                    startScanner();
                }

            }
        });
        scanViewModel.scanPodFcl.observe(this, new Observer<HashMap<String, Integer>>() {
            @Override
            public void onChanged(HashMap<String, Integer> xpcnIdByStatus) {
                // Each key is a status code as text, mapped to the XPCN id. Every key in the map
                // is handled in turn, and keys other than 0, 1 and 2 are ignored.
                for (String key : xpcnIdByStatus.keySet()) {
                    switch (key) {
                        case "1":
                            // Handle case for 1
                            scanModel.int_xpcn_id=xpcnIdByStatus.get(key);
                            openCamera();
                            break;
                        case "2":
                           HelperMethods.showText(HomeActivity.this, "Delivery is not updated");
                            break;
                        case "0":
                            // Status 0: a POD already exists. The camera opens only after Yes, and
                            // No leaves the scanner closed.
                            new AlertDialog.Builder(HomeActivity.this)
                                    .setCancelable(false)
                                    .setTitle("POD Already Uploaded !!")
                                    .setMessage("Do you still want to upload in this XPCN ?")
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // The id is stored only after Yes, so declining leaves
                                            // int_xpcn_id untouched.
                                            scanModel.int_xpcn_id=xpcnIdByStatus.get(key);
                                            openCamera();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .show();

                            break;



                    }
                }
            }
        });
        scanViewModel.deliverPodScanLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true reacts; false leaves the screen as it is.
                if(aBoolean)
                {
                    openCamera();
                }
            }
        });
        scanViewModel.uploadPodLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean)
                {
                    // After an LCL upload the scanner reopens for the next XPCN.
                    startScanner();
                    HelperMethods.showText(HomeActivity.this,"POD Uploaded Successfully");
                }
            }
        });
        scanViewModel.deliverPodScanDirectLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                 if(aBoolean)
                 {
                     // A successful direct update is announced, then the POD photo is taken.
                     HelperMethods.showText(HomeActivity.this,"Delivery Updated Successfully");
                     openCamera();
                 }
            }
        });
        scanViewModel.uploadPodFcl.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean)
                {
                    // Clears the finished XPCN number before the scanner reopens.
                    xpcnNo="";
                    startScanner();
                    HelperMethods.showText(HomeActivity.this,"POD Uploaded Successfully");
                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs for this request code. Camera results come through cameraLauncher instead.
        if (requestCode == 10122) {
            Log.d(HelperMethods.TAG, "onActivityResult: coming");
        }
    }

    /**
     * Creates a new empty image file, records it in fileList and launches the camera with a
     * content URI for it. The result reaches the cameraLauncher callback.
     */
    private void openCamera() {
        // Intent to open the camera app
        HelperMethods.showTextShort(this, "Camera is opened !!");

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create a file to store the photo
        photoFile = createImageFile();
        // Continue only if the File was successfully created
        if (photoFile != null) {

            // The authority must match the FileProvider declared for the app, or getUriForFile
            // throws. The same string is used in uploadImagesFclLcl.
            Uri photoURI = FileProvider.getUriForFile(this, "com.xp.xpscanpod.fileprovider", photoFile);
            // Listed before the camera returns, and dropped again if it returns without a photo,
            // so fileList.size() counts the photos taken since the last lookup cleared the list.
            fileList.add(photoFile);
            // EXTRA_OUTPUT makes the camera write the full photo into photoFile, which the upload
            // later reads.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            cameraLauncher.launch(takePictureIntent);



        }
    }

    /**
     * Makes an empty file in the app's external Pictures directory and returns null on
     * IOException. createTempFile inserts a unique part between the timestamped prefix and .jpg,
     * so two photos taken in the same second still get different files.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // May be null when external storage is unavailable. createTempFile then falls back to the
        // system temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
            currentPhotoPath = image.getAbsolutePath();
        } catch (IOException e) {
            Log.e(HelperMethods.TAG, "createImageFile: "+e.getMessage() );
        }
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // CAMERA_REQUEST matches the request made in initialisePrivateViews. On grant the scanner
       // opens, as it does at startup when the permission is already held.
       if(requestCode==HelperMethods.CAMERA_REQUEST&&grantResults.length>0&&grantResults[0] == PackageManager.PERMISSION_GRANTED)
       {
           startScanner();
           HelperMethods.showText(HomeActivity.this,"Camera Permission Granted");
       }
       else if(requestCode==HelperMethods.CAMERA_REQUEST&&grantResults.length>0&&grantResults[0] != PackageManager.PERMISSION_GRANTED)
       {
           HelperMethods.showText(HomeActivity.this,"Camera Permission Denied");
       }
    }

    /**
     * Sets up state in the order the rest of the code needs: list and buttons, view model, camera
     * launcher, progress dialog. It ends with the camera permission check, which either starts the
     * scanner or requests the permission.
     */
    private void initialisePrivateViews() {
        fileList=new ArrayList<>();
        btnUpdateDelivery=findViewById(R.id.btnUpdateDelivery);
        btnUpdateDelivery45=findViewById(R.id.btnUpdateDelivery45);
        btnUpdateDelivery67=findViewById(R.id.btnUpdateDelivery67);
        btnScan=findViewById(R.id.btnScan);
        helperMethods=new HelperMethods();

        // The factory receives the activity. ViewModelProvider returns the same instance for this
        // activity across configuration changes.
        scanViewModel=new ViewModelProvider(HomeActivity.this,new ScanViewModelFactory(HomeActivity.this)).get(ScanViewModel.class);
        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Handle the result
                        if (result.getResultCode() != Activity.RESULT_OK) {
                            // No photo was taken, so its empty file is not uploaded.
                            fileList.remove(photoFile);
                        } else {
                            btnUpdateDelivery.setVisibility(View.GONE);
                            String message="";
                            // Counts the photos kept so far. Two asks to upload both; any other
                            // count offers one more.
                            if(fileList.size()==2)
                            {
                                message="Do you want to upload these two attachments ?";
                            }
                            else{
                                message="Do you want to attach one more image ?";
                            }
                            // Three choices: Yes takes another photo, No drops the set and rescans
                            // without uploading, and Upload sends what fileList holds.
                            AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this)
                                    .setCancelable(false)
                                    .setMessage(message)
                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            openCamera();
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // No leaves the photos in fileList until the next
                                            // lookup clears them.
                                            xpcnNo="";
                                            startScanner();
                                            dialogInterface.dismiss();

                                        }
                                    })
                                    .setNeutralButton("Upload", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            uploadImagesFclLcl();
                                        }
                                    })
                                    .create();
                            dialog.show();
                            // getButton returns the buttons only after show(), so this must follow
                            // it. With two photos Yes is hidden, so this dialog offers no third
                            // photo.
                            if(fileList.size()==2)
                            {
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);

                            }

                            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.softBlue));
                        }
                    }
                });
        // The override lets a back press dismiss the progress dialog despite setCancelable(false)
        // below.
        customProgressDialog = new CustomProgressDialog(HomeActivity.this) {
            @Override
            public void onBackPressed() {
                customProgressDialog.dismiss();
            }
        };

        customProgressDialog.setCancelable(false);
        customProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Without the camera permission, the scanner waits for onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(HomeActivity.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(HomeActivity.this,new String[]{Manifest.permission.CAMERA},HelperMethods.CAMERA_REQUEST);

        }
        else{
            startScanner();
        }
    }

    /**
     * Opens ScannerActivity and handles its barcodes. Each barcode beeps, becomes xpcnNo and
     * starts a lookup. With several barcodes every one is looked up, and xpcnNo ends as the last.
     */
    private void startScanner()
    {
        ScannerActivity.startScanner(HomeActivity.this, barcodes -> {
            for (Barcode barcode : barcodes) {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                xpcnNo = barcode.getRawValue();
                callServer(xpcnNo);
            }
        });
    }

    /**
     * Returns a new bitmap of the same size and config, with each colour channel multiplied by
     * exposureValue and capped at 255; alpha is kept. Example: with 1.5, the pixel (200, 100, 40)
     * becomes (255, 150, 60). Only the top of the range is capped, so exposureValue must not be
     * negative. Works one pixel at a time.
     */
    private Bitmap increaseExposure(Bitmap original, float exposureValue) {
        int width = original.getWidth();
        int height = original.getHeight();

        Bitmap exposed = Bitmap.createBitmap(width, height, original.getConfig());

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = original.getPixel(x, y);

                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);

                red = (int) (red * exposureValue);
                green = (int) (green * exposureValue);
                blue = (int) (blue * exposureValue);

                // Ensure the values stay within the 0-255 range
                red = Math.min(red, 255);
                green = Math.min(green, 255);
                blue = Math.min(blue, 255);

                exposed.setPixel(x, y, Color.argb(alpha, red, green, blue));
            }
        }

        return exposed;
    }


    /**
     * Turns each photo in fileList into a downscaled JPEG in internal storage and wraps each one
     * as a multipart part. It then adds JSON metadata from scanModel and sends everything through
     * the FCL or LCL upload call, chosen by isLcl.
     */
    private void uploadImagesFclLcl() {
        // Create an array list to hold the image URIs
        ArrayList<Uri> imageUrls = new ArrayList<>();

        // Add the image URIs to the array list
        for (int i=0;i<fileList.size();i++)
        {
            Uri photoURI = FileProvider.getUriForFile(this, "com.xp.xpscanpod.fileprovider", fileList.get(i));
            imageUrls.add(photoURI);
        }
        List<MultipartBody.Part> files = new ArrayList<>();
        try {
                ContentResolver contentResolver = getContentResolver();
                // Loop through the list of image URIs to upload multiple files
                for (int i = 0; i < imageUrls.size(); i++) {

                    // Open input stream for the file
                    InputStream inputStream = contentResolver.openInputStream(imageUrls.get(i));

                    // Decode the input stream to bitmap
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 divides each dimension by four, so a 4000x3000 photo decodes
                    // at 1000x750, a sixteenth of the pixels.
                    options.inSampleSize = 4; // Downsample the image
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                    // The copy takes the name reported for the content URI and goes into
                    // getFilesDir, apart from the original in external Pictures storage.
                    String filename = helperMethods.getNameFromContentUri(HomeActivity.this, imageUrls.get(i));
                    File file = new File(getFilesDir(), filename);

                    // Write the Bitmap to the file
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // decodeStream returns null for unreadable data; compress then throws, and the
                    // catch below shows the error message.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream); // Compression quality
                    inputStream.close();
                    outputStream.close();

                    // Create MultipartBody.Part
                    MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", filename, RequestBody.create(MediaType.parse("multipart/form-data"), file));

                    // Add the MultipartBody.Part to the files list
                    files.add(filePart);


                }
        } catch (Exception e) {
            startScanner();
            e.printStackTrace();
            Log.e(HelperMethods.TAG,"uploadImage: "+e.getMessage() );
            // A photo that could not be read or written stops the upload: nothing is sent.
            HelperMethods.showText(HomeActivity.this,"Something went wrong");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("vacReason","");
            object.put("docUrlCod","");
            object.put("isPod",true);
            object.put("isValidated",true);
            // int_xpcn_id comes from the LCL status model or, for FCL, from the scanPodFcl
            // observer.
            object.put("xpcnId",scanModel.int_xpcn_id);
            object.put("xpcnNumber",scanModel.vc_xpcn_no);

        }
        catch (JSONException e)
        {
            startScanner();
            Log.e(HelperMethods.TAG, "clickListeners: "+e.getMessage() );
            e.printStackTrace();
        }
        if(!isLcl)
        {
            scanViewModel.uploadPODFcl(customProgressDialog,object,files);
        }
        else {
            scanViewModel.podUpdateFile(customProgressDialog,object,files);
        }

    }
}
