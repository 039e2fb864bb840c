/*
 * Stand-in for ML Kit's BarcodeScanning entry point (com.google.mlkit is not served here).
 */
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
