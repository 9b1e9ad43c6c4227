/*
 * Base for screen tests. Each test gets its own MockWebServer, and the service.url property points
 * the app at it for that test. Screens are opened by clicking HomePage's buttons and building the
 * activity from the intent it started, so the same extras arrive as in use. reply queues canned
 * SOAP answers, posted reads what the app sent, and awaitDialog runs the main looper until a
 * message dialog appears, so a test can drive a background request end to end.
 */
package com.garlenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.allmodulelib.data.SessionData;
import com.garlenor.scanandpay.DMRUPIActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Starts the screens from HomePage, as a user does, against the test's own HTTP server. */
public abstract class ScreenTest {
    /**
     * A fresh server per test, so queued replies and recorded requests never cross tests.
     */
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("/") ends in "/", matching the base-address form that ServiceConfig returns,
        // which is read again on every request.
        System.setProperty("service.url", server.url("/").toString());
        // Clears any fix left by an earlier test; LocationTest relies on starting with an empty
        // latitude.
        SessionData.setLatitude("");
        SessionData.setLongitude("");
        SessionData.setAccuracy("");
    }

    @After
    public void stopServer() throws Exception {
        // Both properties are cleared so later tests fall back to the defaults. camera.image is
        // set by ScanQrTest.
        System.clearProperty("service.url");
        System.clearProperty("camera.image");
        server.shutdown();
    }

    /** Opens the screen that HomePage's button starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(int button) {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(button).performClick();
        // Consumes the started intent; a later getNextStartedActivity on home sees only what comes
        // after it.
        Intent started = shadowOf(home).getNextStartedActivity();
        try {
            // Builds the class named in the intent, with that intent, so extras such as SPTP reach
            // the screen. The cast is unchecked, so a caller's T that does not match fails with
            // ClassCastException at the call site.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the transfer screen with the sender and the payee's UPI id typed in. */
    protected static DMRUPIActivity openTransfer() {
        DMRUPIActivity screen = open(R.id.dmr_upi);
        setText(screen, R.id.sender_mobile, "9876543210");
        setText(screen, R.id.sender_name, "Asha");
        setText(screen, R.id.et_upi, "shop@bank");
        return screen;
    }

    protected void reply(String mrresp) {
        // Each call answers one request, in queue order. The MRRESP JSON sits inside a Result
        // element: reply("{\"STCODE\":0}") returns {"MRRESP":{"STCODE":0}} as the Result text.
        server.enqueue(new MockResponse().setBody("<soap:Envelope><soap:Body><R><Result>{\"MRRESP\":" + mrresp + "}</Result></R></soap:Body></soap:Envelope>"));
    }

    /** The SOAP body of the next request the app posted to AppService.asmx. */
    protected String posted() throws InterruptedException {
        // Returns null after 5 seconds if nothing was posted, so getPath then throws and the test
        // fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/AppService.asmx", request.getPath());
        return request.getBody().readUtf8();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the message of the dialog that then shows. */
    protected static String clickForMessage(Activity activity, int id) {
        // Without the reset, getLatestDialog could return a dialog from an earlier click and the
        // message would be stale.
        ShadowDialog.reset();
        activity.findViewById(id).performClick();
        return message(awaitDialog());
    }

    /** Waits, running the main looper, for a dialog other than the progress dialog to show. */
    protected static AlertDialog awaitDialog() {
        // Polls for up to 5 seconds, giving a background request time to finish and post its
        // result.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Runs the callbacks posted to the main thread, where result handlers show their
            // dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so it must be excluded or the wait would
            // return the "Please wait..." dialog.
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
            try {
                // Sleeps briefly so a network thread can progress between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no dialog showed");
        // Never reached, because fail throws; the return only satisfies the compiler.
        return null;
    }

    protected static String message(AlertDialog dialog) {
        String message = shadowOf(dialog).getMessage().toString();
        // Dismissed after reading so the dialog no longer counts as showing when the next one is
        // awaited.
        dialog.dismiss();
        return message;
    }
}
