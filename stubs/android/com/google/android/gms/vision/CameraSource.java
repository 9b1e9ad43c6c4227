/*
 * Stand-in for Mobile Vision's CameraSource (not served here). The camera is a device: here its
 * frame is the image file that the system property camera.image names, read when the camera
 * starts and handed to the detector. No property, no frame. Like a phone's camera, it refuses to
 * start without the CAMERA permission.
 */
package com.google.android.gms.vision;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CameraSource {
    private final Context context;
    private final Detector<?> detector;

    CameraSource(Context context, Detector<?> detector) {
        this.context = context;
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Camera permission not granted");
        }
        String path = System.getProperty("camera.image");
        if (path != null) {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null) {
                throw new IOException("Not an image: " + path);
            }
            int width = image.getWidth();
            int height = image.getHeight();
            detector.receiveFrame(image.getRGB(0, 0, width, height, null, 0, width), width, height);
        }
        return this;
    }

    /** The one frame is taken at start, so there is no feed left to stop. */
    public void stop() {
    }

    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Context context;
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.context = context;
            this.detector = detector;
        }

        /** The frame is the image file as it is, so the requested size changes nothing. */
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        /** A picture needs no focus. */
        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(context, detector);
        }
    }
}
