/*
 * Stand-in for the camera barcode scanner of Google Play services vision
 * (com.google.android.gms.vision): only the members the app calls, plus scan. Nothing can be
 * scanned here, so scan takes the place of the camera: it reports the code handed to it as one
 * detected barcode to the registered processor.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

public class BarcodeDetector extends Detector<Barcode> {

    /**
     * Delivers code as the camera would: a detection holding one Barcode whose displayValue is
     * code, handed to the processor's receiveDetections on the calling thread.
     */
    public void scan(String code) {
        SparseArray<Barcode> detectedItems = new SparseArray<Barcode>();
        detectedItems.append(0, new Barcode(code));
        deliver(detectedItems);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
