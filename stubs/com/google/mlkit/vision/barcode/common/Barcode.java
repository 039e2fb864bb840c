/*
 * Stand-in for ML Kit's Barcode (com.google.mlkit is not served here): one decoded barcode.
 */
package com.google.mlkit.vision.barcode.common;

public final class Barcode {

    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
