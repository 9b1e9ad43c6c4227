/* Stand-in for Mobile Vision's Barcode (not served here). */
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    /** The decoded text. */
    public String d;

    Barcode(String text) {
        this.d = text;
    }
}
