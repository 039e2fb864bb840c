/*
 * Shows the back camera in a preview and runs each analysed frame through an ML Kit barcode
 * scanner. startScanner stores the caller's listener in a static field and then starts the screen.
 * onCreate creates the analysis thread and the scanner before it binds the camera, because frames
 * can only arrive after binding. The first frame whose result holds barcodes is passed to the
 * listener once, and then the screen finishes.
 */
package com.xp.xpscanpod.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.xp.xpscanpod.Helper.HelperMethods;
import com.xp.xpscanpod.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview that scans frames for barcodes. The barcodes of the first frame that has any go
 * to the listener given to startScanner, on the main thread, and the screen closes.
 */
public class ScannerActivity extends AppCompatActivity {

    /**
     * Receives every barcode ML Kit found in one frame. It is called at most once for each screen,
     * after which the screen closes.
     */
    public interface OnScanListener {
        void onScan(List<Barcode> barcodes);
    }

    // An Intent cannot carry the callback, so startScanner leaves it here for the new screen.
    private static OnScanListener onScanListener;
    private PreviewView previewView;
    private ExecutorService cameraExecutor;
    private BarcodeScanner barcodeScanner;
    private boolean scanned;

    /**
     * Callers go through here rather than starting the screen directly, because the screen reads
     * its listener from the static field. A second call replaces the listener for any scanner
     * screen that is still open.
     */
    public static void startScanner(Context context, OnScanListener listener) {
        onScanListener = listener;
        context.startActivity(new Intent(context, ScannerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        previewView = findViewById(R.id.preview_view);
        cameraExecutor = Executors.newSingleThreadExecutor();
        barcodeScanner = BarcodeScanning.getClient();

        startCamera();
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The provider arrives asynchronously. Its listener runs on the main executor, where the
        // use cases can be bound to this activity's lifecycle.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());

                ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();
                // The analyser runs on the single thread made in onCreate, so frames are handed to
                // analyse one after another.
                imageAnalysis.setAnalyzer(cameraExecutor, this::analyse);

                // Clearing earlier bindings first means a repeated bind of the preview and
                // analysis does not conflict with use cases already bound.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(HelperMethods.TAG, "startCamera: " + e.getMessage());
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void analyse(ImageProxy imageProxy) {
        InputImage image = InputImage.fromBitmap(imageProxy.toBitmap(), 0);
        barcodeScanner.process(image)
                .addOnSuccessListener(barcodes -> {
                    // Frames still in flight after the first hit are ignored.
                    if (!barcodes.isEmpty() && !scanned) {
                        scanned = true;
                        onScanListener.onScan(barcodes);
                        finish();
                    }
                })
                .addOnCompleteListener(task -> imageProxy.close());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the analysis thread from taking new work. The camera use cases end with the
        // lifecycle they were bound to.
        cameraExecutor.shutdown();
    }
}
