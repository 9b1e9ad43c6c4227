/*
 * Robolectric tests of the transfer screen's QR scanner. Each test writes a real QR image to a
 * temporary PNG and sets the camera.image property to it, opens the scanner and fires the surface
 * callbacks by hand. It then checks which UPI fields were filled, whether the scanner closed, and
 * how the camera permission was handled, including the Android 14 case where the camera starts on
 * resume once granted.
 */
package com.garlenor.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garlenor.R;
import com.garlenor.ScreenTest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanQrTest extends ScreenTest {

    /** Points the camera at a QR picture of the text. */
    private static void cameraSees(String text) throws Exception {
        // Encodes the text into a 200 by 200 QR matrix, drawn with black for set modules and white
        // for the rest.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // A temporary file removed when the JVM exits. stopServer clears the property that points
        // at it.
        File file = File.createTempFile("camera", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty("camera.image", file.getPath());
    }

    /** Opens the scanner area, and the phone creates the camera's surface. */
    private static void scan(DMRUPIActivity screen) {
        // Clicking the scan text opens the scanner area. The surface callbacks are then called by
        // hand so the screen's surface-created handling runs.
        screen.findViewById(R.id.layout_scantext).performClick();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the main-thread work the scan posted, so the fields are filled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedUpiCodeFillsPayee() throws Exception {
        // Camera is granted before the screen opens, so the scan starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        cameraSees("upi://pay?pa=shop@bank&pn=Corner%20Shop&am=10");
        DMRUPIActivity screen = open(R.id.dmr_upi);
        scan(screen);

        View root = screen.getWindow().getDecorView();
        // pa fills the UPI id field and pn, decoded, fills the name.
        assertEquals("shop@bank", text(root, R.id.et_upi));
        assertEquals("Corner Shop", text(root, R.id.et_name));
        // After a successful scan, the scanner area closes, the scan text shows again, and verify
        // is no longer clickable.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_scandata).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scantext).getVisibility());
        assertFalse(screen.findViewById(R.id.tv_verify).isClickable());
    }

    @Test
    public void scannerTogglesAndIgnoresOtherCodes() throws Exception {
        // Camera not granted yet: the scanner area opens and a camera permission request is made,
        // but nothing is read.
        cameraSees("upi://pay?pa=shop@bank&pn=Corner%20Shop");
        DMRUPIActivity screen = open(R.id.dmr_upi);
        scan(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scandata).getVisibility());
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_upi));
        // The close icon hides the scanner area and shows the scan text again.
        screen.findViewById(R.id.imgclose).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_scandata).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scantext).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A non-UPI link that still has a pn parameter is ignored: no field is filled, the scanner
        // stays open and verify stays clickable.
        cameraSees("https://example.org/?pn=Someone");
        screen = open(R.id.dmr_upi);
        scan(screen);
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_upi));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_scandata).getVisibility());
        assertTrue(screen.findViewById(R.id.tv_verify).isClickable());
    }

    @Test
    public void cameraRefusedOnAndroid14StartsOnResumeOnceGranted() throws Exception {
        cameraSees("upi://pay?pa=shop@bank&pn=Corner%20Shop");
        DMRUPIActivity screen = open(R.id.dmr_upi);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to the Android 14 value only around the scan and restored in finally,
        // so other code and tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
        try {
            scan(screen);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Without the camera permission, nothing is read on Android 14 either.
        assertEquals("", text(screen.getWindow().getDecorView(), R.id.et_upi));

        // The user grants the camera in the permission dialog; the screen pauses and resumes, and
        // its surface stays alive.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause and resume with the surface still alive; once the permission is granted, resume
        // alone is expected to start the camera and fill the UPI id.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("shop@bank", text(screen.getWindow().getDecorView(), R.id.et_upi));
    }
}
