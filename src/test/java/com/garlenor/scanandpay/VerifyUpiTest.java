/*
 * Checks the Verify link of the UPI transfer screen against a mock web server. A verified UPI ID
 * puts the name from the reply's RNM into the payee name field. A missing or bad sender or UPI
 * field, a lost network, a refusal and a server error each show their own message, and the checks
 * and the lost network send nothing.
 */
package com.garlenor.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlenor.R;
import com.garlenor.ScreenTest;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerifyUpiTest extends ScreenTest {

    @Test
    public void verifiedIdFillsPayeeName() throws Exception {
        DMRUPIActivity screen = openTransfer();
        reply("{\"STCODE\":0,\"STMSG\":\"UPI ID verified\",\"RNM\":\"Corner Shop\"}");

        // The message shown is a fixed Verify Successful line followed by the reply's STMSG.
        assertEquals("Verify Successful \nUPI ID verified", clickForMessage(screen, R.id.tv_verify));
        assertEquals("Corner Shop", text(screen.getWindow().getDecorView(), R.id.et_name));
        String body = posted();
        // The request is a SOAP 1.2 envelope whose body element names the call, with the request
        // fields inside it as escaped text; the UPI ID and mobile are the ones the screen starts
        // with.
        assertTrue(body, body.contains("<soap12:Envelope") && body.contains("<DMRCMN_UPIVerify"));
        assertTrue(body, body.contains("&lt;REQTYPE&gt;UPIVR&lt;/REQTYPE&gt;") && body.contains("&lt;UPIID&gt;shop@bank&lt;/UPIID&gt;")
                && body.contains("&lt;CUMOB&gt;9876543210&lt;/CUMOB&gt;") && body.contains("&lt;SPTP&gt;8&lt;/SPTP&gt;"));
    }

    @Test
    public void checksAndFailuresShowTheirMessages() throws Exception {
        DMRUPIActivity screen = openTransfer();
        // As in the submit checks, each broken field stays broken, so the order of the messages
        // shows the UPI ID is checked after the sender name, with the sender mobile first.
        setText(screen, R.id.et_upi, "shopbank");
        assertEquals("Please Enter Valid UPI ID", clickForMessage(screen, R.id.tv_verify));
        setText(screen, R.id.et_upi, "");
        assertEquals("Please Enter UPI ID", clickForMessage(screen, R.id.tv_verify));
        setText(screen, R.id.sender_name, "");
        assertEquals("Please Enter Sender Name", clickForMessage(screen, R.id.tv_verify));
        setText(screen, R.id.sender_mobile, "");
        assertEquals("Please Enter Sender Mobile No", clickForMessage(screen, R.id.tv_verify));
        assertEquals(0, server.getRequestCount());

        // A fresh screen, since the checks above emptied the sender and UPI fields.
        screen = openTransfer();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // With no active network the click stops before posting; the old network is put back
        // afterwards so that the next clicks reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(screen.getString(R.string.checkinternet), clickForMessage(screen, R.id.tv_verify));
        assertEquals(0, server.getRequestCount());
        shadowOf(connectivity).setActiveNetworkInfo(connected);

        reply("{\"STCODE\":1,\"STMSG\":\"UPI ID is not registered\"}");
        assertEquals("UPI ID is not registered", clickForMessage(screen, R.id.tv_verify));
        // A 500 with a body still shows the common error text, not that body.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        assertEquals(screen.getString(R.string.common_error), clickForMessage(screen, R.id.tv_verify));
    }
}
