/*
 * Drives the UPI transfer screen under Robolectric against replies queued on a mock web server.
 * filled() types the payee name, amount and PIN on the screen from openTransfer(), which already
 * holds the sender and UPI ID, and submit() clicks Submit and waits for the dialog it opens. A
 * submit first posts a charge request, and its reply fills a confirm dialog; only the confirm's
 * positive button posts the transfer. The tests check what each request carries and what each
 * reply shows. They also check that every check stops the submit before any request, and that a
 * finished transfer empties the form and stores the new balance.
 */
package com.garlenor.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.allmodulelib.data.SessionData;
import com.garlenor.R;
import com.garlenor.ScreenTest;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SendMoneyTest extends ScreenTest {

    private DMRUPIActivity filled() {
        DMRUPIActivity screen = openTransfer();
        setText(screen, R.id.et_name, "Corner Shop");
        setText(screen, R.id.et_amount, "100");
        setText(screen, R.id.pPin, "1234");
        return screen;
    }

    /**
     * Forgets the dialogs shown so far, so the dialog awaited after the click is the one this
     * submit opens and not one left on record by an earlier step.
     */
    private static AlertDialog submit(DMRUPIActivity screen) {
        ShadowDialog.reset();
        screen.findViewById(R.id.btnSubmit).performClick();
        return awaitDialog();
    }

    @Test
    public void chargeConfirmAndTransferStoreTheBalance() throws Exception {
        DMRUPIActivity screen = filled();
        // Replaces the name from filled() with one holding an ampersand, to see it escaped twice
        // in the transfer request: & becomes &amp; inside the request fields, and that text is
        // escaped again in the envelope, giving &amp;amp;.
        setText(screen, R.id.et_name, "Shah & Sons");
        // Replies are served in the order they are queued: the first answers the charge request
        // with the charge 5.00, and the second answers the transfer with its message and the new
        // balance 895.00.
        reply("{\"STCODE\":0,\"STMSG\":\"5.00\"}");
        reply("{\"STCODE\":0,\"STMSG\":\"Transaction UPI100001 successful\",\"BALANCE\":\"895.00\"}");

        AlertDialog confirm = submit(screen);
        // The typed amount 100 shows as 100.0, and the charge line is the STMSG of the first reply
        // as it stands.
        assertEquals("UPI ID : shop@bank\nName : Shah & Sons\nAmount :100.0\nCharge :5.00",
                shadowOf(confirm).getMessage().toString());
        // The charge request is the first one sent; the mobile 9876543210 is never typed in this
        // test, so it comes from the screen openTransfer() gives.
        String charge = posted();
        assertTrue(charge, charge.contains("&lt;REQTYPE&gt;DMRGTC") && charge.contains("&lt;AMT&gt;100.0&lt;") && charge.contains("&lt;CM&gt;9876543210&lt;"));

        // Cleared again so that awaitDialog() returns the result dialog the positive button opens,
        // not the confirm itself.
        ShadowDialog.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = awaitDialog();
        assertEquals("Transaction UPI100001 successful", shadowOf(done).getMessage().toString());
        // Like the mobile, the sender name Asha and the UPI ID shop@bank are what the screen
        // starts with; only BNM carries the typed name.
        String transfer = posted();
        assertTrue(transfer, transfer.contains("&lt;REQTYPE&gt;UPITR") && transfer.contains("&lt;AMT&gt;100.0&lt;")
                && transfer.contains("&lt;UPIID&gt;shop@bank&lt;") && transfer.contains("&lt;BNM&gt;Shah &amp;amp; Sons&lt;")
                && transfer.contains("&lt;CUMOB&gt;9876543210&lt;") && transfer.contains("&lt;CUNM&gt;Asha&lt;"));

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the OK click, so the form has been cleared before
        // its fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.sender_mobile, R.id.sender_name, R.id.et_upi, R.id.et_name, R.id.et_amount}) {
            assertEquals("", text(screen.getWindow().getDecorView(), id));
        }
        // The balance kept in the session is the BALANCE field of the transfer reply.
        assertEquals("895.00", SessionData.getBalance());
    }

    @Test
    public void eachCheckStopsTheSubmit() {
        DMRUPIActivity screen = filled();
        // The cases run from the last check to the first, and no field is put back. For example,
        // once the PIN is emptied, a bad amount still gives the amount message, which shows the
        // amount is checked before the PIN; the list goes on this way up to the sender mobile,
        // which is checked first of all.
        Object[][] cases = {
                {R.id.pPin, "12a4", "Please Enter Valid PIN"},
                {R.id.pPin, "", "Please Enter PIN"},
                {R.id.et_amount, ".", screen.getString(R.string.plsentercrectamnt)},
                {R.id.et_amount, "0", screen.getString(R.string.plsentercrectamnt)},
                {R.id.et_amount, "", screen.getString(R.string.plsenteramnt)},
                {R.id.et_name, "Al", "Please Enter Name"},
                {R.id.et_name, "", "Please Enter Name"},
                {R.id.et_upi, "shopbank", "Please Enter Valid UPI ID"},
                {R.id.et_upi, "", "Please Enter UPI ID"},
                {R.id.sender_name, "", "Please Enter Sender Name"},
                {R.id.sender_mobile, "", "Please Enter Sender Mobile No"},
        };
        for (Object[] check : cases) {
            setText(screen, (Integer) check[0], (String) check[1]);
            assertEquals(check[2], clickForMessage(screen, R.id.btnSubmit));
        }
        // Every click stopped at a check, so no request reached the mock server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void refusedChargeOrTransferShowsTheMessage() throws Exception {
        DMRUPIActivity screen = filled();
        // A refused charge (STCODE 1) shows its STMSG as it stands.
        reply("{\"STCODE\":1,\"STMSG\":\"Please enter a valid amount\"}");
        assertEquals("Please enter a valid amount", clickForMessage(screen, R.id.btnSubmit));

        // A 500 reply shows the common error text.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(screen.getString(R.string.common_error), clickForMessage(screen, R.id.btnSubmit));

        reply("{\"STCODE\":0,\"STMSG\":\"5.00\"}");
        // The charge is accepted and the confirm is dismissed with its negative button, which must
        // send nothing.
        submit(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        reply("{\"STCODE\":0,\"STMSG\":\"5.00\"}");
        reply("{\"STCODE\":1,\"STMSG\":\"Insufficient balance\"}");
        AlertDialog confirm = submit(screen);
        // The four requests are the refused charge, the failed one, the charge before the cancel
        // and this charge, so the cancel sent no transfer.
        assertEquals(4, server.getRequestCount());
        ShadowDialog.reset();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Insufficient balance", message(awaitDialog()));
        // The fifth request is the refused transfer.
        assertEquals(5, server.getRequestCount());
        // Unlike a finished transfer, a refused one leaves the form as it was, so the UPI ID is
        // still there.
        assertEquals("shop@bank", text(screen.getWindow().getDecorView(), R.id.et_upi));
    }
}
