/*
 * Robolectric tests of how the transfer screen takes the phone's location into its requests. Fixes
 * are simulated on every provider. The verify button's request is then captured and checked for
 * the escaped LT, LG and GAC elements, and SessionData is checked for the stored latitude.
 */
package com.garlenor.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.allmodulelib.data.SessionData;
import com.garlenor.R;
import com.garlenor.ScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends ScreenTest {
    private LocationManager locationManager;

    @Before
    public void grant() {
        // Location permissions must be granted before the screen opens, or it cannot read a fix.
        // Camera is granted alongside.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone gets a fix at these coordinates from every provider. */
    private void phoneAt(double latitude, double longitude) {
        // Sets the fix on every provider, so the test does not depend on which provider the screen
        // asks.
        for (String provider : locationManager.getAllProviders()) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            // The float accuracy 20 is written into the request as its text "20.0", which the
            // first test expects.
            location.setAccuracy(20);
            shadowOf(locationManager).simulateLocation(location);
        }
        // Delivers the simulated locations to any registered listener on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Queues a verified reply, clicks verify and waits for its dialog, so the request has
     * certainly been posted before posted() reads it.
     */
    private String verifyPosted(DMRUPIActivity screen) throws Exception {
        reply("{\"STCODE\":0,\"STMSG\":\"UPI ID verified\",\"RNM\":\"Corner Shop\"}");
        clickForMessage(screen, R.id.tv_verify);
        return posted();
    }

    @Test
    public void lastKnownLocationGoesIntoRequests() throws Exception {
        // The fix exists before the screen opens, so it is already the last known location when
        // the screen starts.
        phoneAt(12.97, 77.59);
        DMRUPIActivity screen = openTransfer();
        String body = verifyPosted(screen);
        assertTrue(body, body.contains("&lt;LT&gt;12.97&lt;/LT&gt;&lt;LG&gt;77.59&lt;/LG&gt;&lt;GAC&gt;20.0&lt;/GAC&gt;"));
    }

    @Test
    public void withoutLastLocationOneUpdateIsTaken() throws Exception {
        DMRUPIActivity screen = openTransfer();
        // With no fix yet, the session latitude is still the "" set by ScreenTest.
        assertEquals("", SessionData.getLatitude());
        phoneAt(28.61, 77.21);
        // A second fix arrives after the first. Latitude staying 28.61 shows that only one update
        // is taken, not every later one.
        phoneAt(1.5, 2.5);
        assertEquals("28.61", SessionData.getLatitude());
        String body = verifyPosted(screen);
        assertTrue(body, body.contains("&lt;LT&gt;28.61&lt;/LT&gt;&lt;LG&gt;77.21&lt;/LG&gt;"));
    }
}
