/*
 * Stand-in for the camera barcode scanner of Google Play services vision
 * (com.google.android.gms.vision): only the members the app calls. One barcode read from the
 * camera; displayValue is the code as read.
 */
package com.google.android.gms.vision.barcode;

public class Barcode {

    public static final int ALL_FORMATS = 0;

    public String displayValue;

    public Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
