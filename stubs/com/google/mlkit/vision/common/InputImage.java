/*
 * Stand-in for ML Kit's InputImage (com.google.mlkit is not served here): a frame to scan.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public final class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
