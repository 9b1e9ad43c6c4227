/*
 * Robolectric tests of the UPI report flow. The input screen posts a DMRTRP request with today's
 * range, the chosen status, the transaction id and the UPI id, and stores the parsed rows in the
 * static reports list. The report screen then lists them. Row views are checked for each field,
 * the status colour and the fee toggle. Download builds an HTML receipt in a WebView and prints
 * it; a refused or offline search starts nothing.
 */
package com.garlenor.scanandpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlenor.R;
import com.garlenor.ScreenTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends ScreenTest {
    /**
     * One report row in the reply's JSON. Every value is distinct, so each text view can be
     * matched to the key it came from.
     */
    private static final String ROW = "{\"TID\":\"UPI100001\",\"TD\":\"16/12/2026 10:15:00\",\"CN\":\"Asha\",\"CM\":\"9876543210\","
            + "\"RN\":\"Corner Shop\",\"RM\":\"\",\"BN\":\"bank\",\"AC\":\"shop@bank\",\"AMT\":\"100.00\",\"UTR\":\"400000000001\","
            + "\"FEE\":\"5.00\",\"CH\":\"UPI\",\"ST\":\"Transferred\",\"STC\":\"Success\",\"REM\":\"\",\"RNO\":1}";

    /** Searches with the status at that position, and returns what the app posted. */
    private String search(DMRUPIReportInput input, int status) throws Exception {
        ((Spinner) input.findViewById(R.id.trn_status)).setSelection(status);
        input.findViewById(R.id.btn_trnreport).performClick();
        String body = posted();
        // Waits up to about 5 seconds for the screen to start the report or to finish. It only
        // peeks, so firstRow can still take the intent.
        for (int i = 0; i < 500 && shadowOf(input).peekNextStartedActivity() == null && !input.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return body;
    }

    /** Opens the report list the last search started, laid out, and returns its first row. */
    private static View firstRow(DMRUPIReportInput input) {
        Intent started = shadowOf(input).getNextStartedActivity();
        DMRUPIReport report = Robolectric.buildActivity(DMRUPIReport.class, started).setup().get();
        RecyclerView list = report.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(0);
    }

    @Test
    public void searchListsTheRows() throws Exception {
        DMRUPIReportInput input = open(R.id.dmr_upi_report);
        setText(input, R.id.et_upiId, "shop@bank");
        setText(input, R.id.et_trnid, "UPI100001");
        // STMSG as an array of two rows, the second differing only in its transaction id.
        reply("{\"STCODE\":0,\"STMSG\":[" + ROW + "," + ROW.replace("UPI100001", "UPI100002") + "]}");
        String body = search(input, 1);
        Calendar today = Calendar.getInstance();
        // Day and month without zero padding, in d/M/yyyy order, as the request is expected to
        // send them.
        String day = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        // The request arrives XML-escaped inside the SOAP body, so the elements are searched for
        // in their &lt; and &gt; form.
        assertTrue(body, body.contains("&lt;REQTYPE&gt;DMRTRP&lt;/REQTYPE&gt;") && body.contains("&lt;FDT&gt;" + day + "&lt;/FDT&gt;&lt;TDT&gt;" + day + "&lt;")
                && body.contains("&lt;ST&gt;1&lt;/ST&gt;&lt;TRNID&gt;UPI100001&lt;/TRNID&gt;&lt;ACNO&gt;shop@bank&lt;/ACNO&gt;"));
        // Both rows are parsed into the static reports list before the report screen opens.
        assertEquals(2, DMRUPIReportInput.reports.size());

        View row = firstRow(input);
        // Pairs each expected value with a view id name. getIdentifier resolves the names at
        // runtime, so a renamed id fails the test with its name as the message.
        String[][] shown = {{"UPI100001", "mt_trnid"}, {"16/12/2026 10:15:00", "mt_trndate"}, {"Asha", "mt_cust_name"},
                {"9876543210", "mt_sender_mobno"}, {"shop@bank", "mt_bank_ac_mode"}, {"UPI", "mt_transfertype"},
                {"100.00", "mt_amount"}, {"Corner Shop", "mt_rec_name"}, {"bank", "mt_bank_name"}, {"Success", "mt_status"},
                {"400000000001", "mt_refno"}, {"5.00", "mt_trnfee"}, {"Transferred", "mt_remark"}};
        for (String[] field : shown) {
            int id = input.getResources().getIdentifier(field[1], "id", input.getPackageName());
            assertEquals(field[1], field[0], text(row, id));
        }
        // A "Success" status is shown in dark green, rgb(0, 100, 0).
        assertEquals(Color.rgb(0, 100, 0), ((TextView) row.findViewById(R.id.mt_status)).getCurrentTextColor());
        // The fee starts hidden; tapping its label shows it.
        assertEquals(View.GONE, row.findViewById(R.id.mt_trnfee).getVisibility());
        row.findViewById(R.id.transactionfeetxt).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.mt_trnfee).getVisibility());

        // STMSG here is a single object, not an array. It is still expected to produce one row,
        // and a "Failed" status turns red.
        reply("{\"STCODE\":0,\"STMSG\":" + ROW.replace("Success", "Failed") + "}");
        search(input, 0);
        assertEquals(1, DMRUPIReportInput.reports.size());
        assertEquals(Color.RED, ((TextView) firstRow(input).findViewById(R.id.mt_status)).getCurrentTextColor());
    }

    /** The phone's print service, which takes the print job. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            jobs.add(name);
            return null;
        }
    }

    @Test
    @Config(shadows = PrintRecorder.class)
    public void downloadPrintsTheRowsReceipt() throws Exception {
        DMRUPIReportInput input = open(R.id.dmr_upi_report);
        reply("{\"STCODE\":0,\"STMSG\":" + ROW + "}");
        search(input, 0);
        RecyclerView list = (RecyclerView) firstRow(input).getParent();
        list.getChildAt(0).findViewById(R.id.download_btn).performClick();

        // The adapter keeps its receipt WebView in a private field, read here by reflection.
        Field held = UpiReportAdapter.class.getDeclaredField("webView");
        held.setAccessible(true);
        WebView receipt = (WebView) held.get(list.getAdapter());
        // The receipt is loaded as HTML data. Matching ">value<" requires each value to be an
        // element's whole text, not part of another string.
        String page = shadowOf(receipt).getLastLoadDataWithBaseURL().data;
        for (String value : new String[]{"UPI100001", "Asha", "9876543210", "Corner Shop", "shop@bank", "100.00", "16/12/2026 10:15:00", "400000000001", "Success", "UPI"}) {
            assertTrue(value, page.contains(">" + value + "<"));
        }
        // onPageFinished is called by hand because no real page load happens. That call is what
        // sends the receipt to the print service.
        shadowOf(receipt).getWebViewClient().onPageFinished(receipt, "about:blank");
        assertEquals(Arrays.asList("Document"), PrintRecorder.jobs);
        // After printing, the adapter's webView field is expected to be null again.
        assertNull(held.get(list.getAdapter()));
    }

    @Test
    public void refusedOrOfflineSearchOpensNothing() throws Exception {
        DMRUPIReportInput input = open(R.id.dmr_upi_report);
        // STCODE 1 marks a refused search, and STMSG becomes the dialog's text.
        reply("{\"STCODE\":1,\"STMSG\":\"No transactions found\"}");
        assertEquals("No transactions found", clickForMessage(input, R.id.btn_trnreport));
        assertNull(shadowOf(input).getNextStartedActivity());

        // No active network makes isInternetAvailable false, so the checkinternet message shows.
        shadowOf((ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(input.getString(R.string.checkinternet), clickForMessage(input, R.id.btn_trnreport));
        // Still one request in total, proving the offline search posted nothing.
        assertEquals(1, server.getRequestCount());
        assertNull(shadowOf(input).getNextStartedActivity());
    }
}
