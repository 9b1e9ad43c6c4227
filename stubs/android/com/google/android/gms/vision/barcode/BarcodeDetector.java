/* Stand-in for Mobile Vision's BarcodeDetector (not served here): decodes with ZXing. */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

public class BarcodeDetector extends Detector<Barcode> {

    @Override
    public void receiveFrame(int[] pixels, int width, int height) {
        SparseArray<Barcode> found = new SparseArray<>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap);
            for (int i = 0; i < results.length; i++) {
                found.append(i, new Barcode(results[i].getText()));
            }
        } catch (NotFoundException e) {
            // A frame with no barcode gives no detections.
        }
        deliver(found);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /** ALL_FORMATS is the only format there is here: every format ZXing reads. */
        public Builder setBarcodeFormats(int formats) {
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
