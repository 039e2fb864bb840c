/*
 * Stand-in for ML Kit's BarcodeScanner (com.google.mlkit is not served here): decodes every
 * barcode in a frame by handing on to ZXing, and answers with a Play services Task, as ML Kit does.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BarcodeScanner {

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap =
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<Barcode> barcodes = new ArrayList<>();
        try {
            for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(binaryBitmap,
                            Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
                barcodes.add(new Barcode(result.getText()));
            }
        } catch (NotFoundException e) {
            // No barcode in this frame.
        }
        return Tasks.forResult(barcodes);
    }
}
