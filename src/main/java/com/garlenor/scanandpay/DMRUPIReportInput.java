/*
 * Collects filters for a UPI transfer report and fetches the matching transactions. onCreate fills
 * the status Spinner from two parallel string arrays, sets both dates to today, and wires up the
 * date pickers and the search button. A search passes the on-screen values to
 * fetchTransactionReport, which builds an MRREQ XML request from the session credentials, the
 * filters and AppGlobals.serviceType, wraps it with buildSoapEnvelope and posts it to
 * AppService.asmx. The JSON embedded in the reply becomes TransactionItem rows in the static
 * reports list, and DMRUPIReport starts when at least one row was added.
 */
package com.garlenor.scanandpay;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.allmodulelib.AppGlobals;
import com.allmodulelib.BasePage;
import com.allmodulelib.data.ServiceConfig;
import com.allmodulelib.data.SessionData;
import com.garlenor.HomePage;
import com.garlenor.R;
import com.garlenor.adapter.SearchableStringAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRUPIReportInput extends BasePage {

    /**
     * These hold the date texts read when the search button is pressed, and they are what is sent
     * as FDT and TDT.
     */
    String fromDate;
    String toDate;
    static TextView fromDateView;
    static TextView toDateView;
    Calendar calendar;
    /**
     * Shared result store: each successful response clears and refills it, and DMRUPIReport reads
     * it when it is created.
     */
    public static ArrayList<TransactionItem> reports = new ArrayList<>();
    Spinner statusSpinner;
    String dateText;
    /**
     * Maps each status label shown in the Spinner to the status ID sent as ST, built index by
     * index from two resource arrays.
     */
    HashMap<String, String> statusCodes;
    Button searchButton;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    EditText upiIdInput;
    EditText transactionIdInput;
    /**
     * Starts at "-1" and is replaced with the mapped ID on each search.
     */
    String statusId = "-1";

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DMRUPIReportInput.this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report_layout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        String title = "<font color='#FFFFFF'>" + getResources().getString(R.string.dmr_upi_report) + "</font>";
        actionBar.setTitle(Html.fromHtml(title));

        // The service type comes from the launching intent's SPTP extra and is later sent as SPTP
        // in the request. It is null if the extra was not supplied; DMRUPIReport's back action
        // passes "8".
        AppGlobals.serviceType = getIntent().getStringExtra("SPTP");

        searchButton = findViewById(R.id.btn_trnreport);
        statusCodes = new HashMap<>();
        fromDateView = findViewById(R.id.setTrnFromdate);
        toDateView = findViewById(R.id.setTrnTodate);
        statusSpinner = findViewById(R.id.trn_status);
        upiIdInput = findViewById(R.id.et_upiId);
        transactionIdInput = findViewById(R.id.et_trnid);

        ArrayList<String> statusArray;
        String[] statusOptions = getResources().getStringArray(R.array.scanstatusOption);
        String[] statusValueArray = getResources().getStringArray(R.array.scanstatusID);

        statusArray = new ArrayList<>(Arrays.asList(statusOptions));
        // Label i maps to ID i, so scanstatusID needs at least as many entries as scanstatusOption
        // or this loop throws ArrayIndexOutOfBoundsException. A repeated label keeps the ID of its
        // last occurrence.
        for (int i = 0; i < statusOptions.length; i++) {
            statusCodes.put(statusOptions[i], statusValueArray[i]);
        }

        // The Spinner rows use listview_raw with its desc TextView, and the selected label is
        // looked up in statusCodes on search.
        SearchableStringAdapter searchableStringAdapter = new SearchableStringAdapter(this, R.layout.listview_raw, R.id.desc, statusArray);
        statusSpinner.setAdapter(searchableStringAdapter);

        // Calendar.MONTH is zero-based, so one is added to store a one-based month: March gives 2
        // from Calendar and 3 here. Both dates start at today.
        calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH) + 1;
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        toYear = fromYear;
        toMonth = fromMonth;
        endDay = fromDay;

        dateText = fromDay + "/" + fromMonth + "/" + fromYear;

        fromDateView.setText(dateText);
        toDateView.setText(dateText);

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog opened at the last chosen from-date. The month is
                // passed minus one because DatePickerDialog expects the zero-based form.
                fromDatePicker = new DatePickerDialog(DMRUPIReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                fromDay = dayOfMonth;
                                fromMonth = monthOfYear + 1;
                                fromYear = year;

                                // This text, trailing space included, is what the search later
                                // reads and sends as FDT.
                                fromDateView.setText(fromDay + "/" + fromMonth + "/" + fromYear + " ");
                            }
                        }, fromYear, fromMonth - 1, fromDay);
                fromDatePicker.show();
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the from-date picker, but using the to-date fields toYear,
                // toMonth and endDay.
                toDatePicker = new DatePickerDialog(DMRUPIReportInput.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                endDay = dayOfMonth;
                                toMonth = monthOfYear + 1;
                                toYear = year;

                                toDateView.setText(endDay + "/" + toMonth + "/" + toYear + " ");

                            }
                        }, toYear, toMonth - 1, endDay);
                toDatePicker.show();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // INVALID_POSITION (-1) means no item is selected, as with an empty status list,
                // and the user is told to pick a status.
                if (statusSpinner.getSelectedItemPosition() < 0) {
                    BasePage.showMessage(DMRUPIReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    statusSpinner.requestFocus();
                } else {
                    String statusFromView = statusSpinner.getSelectedItem().toString();
                    // The label text is turned back into its ID through statusCodes.
                    statusId = statusCodes.get(statusFromView);
                    // Dates are read from the TextViews, not the int fields, so they go out in the
                    // day/month/year text form shown on screen.
                    fromDate = fromDateView.getText().toString();
                    toDate = toDateView.getText().toString();
                    String upiId = upiIdInput.getText().toString();
                    String transactionId = transactionIdInput.getText().toString();
                    fetchTransactionReport(fromDate, toDate, statusId, upiId, transactionId);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate((AppGlobals.userLevel >= AppGlobals.reportLevel ? R.menu.menu_rt : R.menu.menu_signout), menu);
        } catch (NumberFormatException ignored) {
        }
        return true;
    }

    private void fetchTransactionReport(String fromDate, String toDate, String statusId, String accountNo, String transactionId) {
        try {
            if (BasePage.isInternetAvailable(this)) {

                // Only the transaction ID and the account number are run through
                // TextUtils.htmlEncode, so characters such as < or & typed by the user do not
                // break the XML. RMN and SMN are sent empty.
                String data = "<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>" + SessionData.getMobileNumber() + "</MOBILENO><SMSPWD>" +
                        SessionData.getSmsPassword() + "</SMSPWD><FDT>" + fromDate + "</FDT><TDT>" + toDate +
                        "</TDT><ST>" + statusId + "</ST><TRNID>" + TextUtils.htmlEncode(transactionId) +
                        "</TRNID><ACNO>" + TextUtils.htmlEncode(accountNo) + "</ACNO><SPTP>" + AppGlobals.serviceType + "</SPTP><RMN></RMN><SMN></SMN></MRREQ>";

                // The XML and the method name go to buildSoapEnvelope, and its result becomes the
                // POST body.
                String finalRequest = buildSoapEnvelope(data, "DMRCMN_UPITransactionReport");

                // The progress indicator is hidden again in both callbacks and in onPause.
                showProgress(this);
                ANRequest.PostRequestBuilder anrRequest = AndroidNetworking.post(ServiceConfig.getServiceUrl() + "AppService.asmx");

                anrRequest.setContentType("application/soap+xml");
                anrRequest.addByteBody(finalRequest.getBytes());
                // The tag names the request inside AndroidNetworking, for example so it can be
                // cancelled by tag.
                anrRequest.setTag("DMRCMN_UPITransactionReport");
                anrRequest.setPriority(Priority.HIGH);

                anrRequest.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError e) {
                        hideProgress();
                        // A non-zero code means the server answered with an error status. Either
                        // way the user is told the search failed.
                        if (e.getErrorCode() != 0) {
                            hideProgress();
                            Log.d("Alex", "onError errorCode : " + e.getErrorCode());
                            Log.d("Alex", "onError errorBody : " + e.getErrorBody());
                            Log.d("Alex", "onError errorDetail : " + e.getErrorDetail());
                        } else {
                            Log.d("Alex", "onError errorDetail : " + e.getErrorDetail());
                        }
                        showMessage(DMRUPIReportInput.this, getResources().getString(R.string.common_error), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        hideProgress();

                        // An empty body shows nothing further, and the progress indicator is
                        // already hidden.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON is cut out from the first { to the last }, so a reply
                                // like <x>{"MRRESP":{...}}</x> yields {"MRRESP":{...}}. With no {
                                // at all, indexOf returns -1, substring throws, and the catch
                                // below shows the generic error.
                                String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObject = new JSONObject(jsonText);
                                JSONObject mainObject = jsonObject.getJSONObject("MRRESP");
                                int stCode = mainObject.getInt("STCODE");
                                hideProgress();
                                Log.d("Alex", mainObject.toString());
                                // A non-zero STCODE is treated as failure, and STMSG is shown as
                                // the error text.
                                if (stCode != 0) {
                                    hideProgress();
                                    showMessage(DMRUPIReportInput.this, mainObject.getString("STMSG"), R.drawable.error);
                                } else {
                                    // STMSG holds either a list of rows or a single row
                                    Object object = mainObject.get("STMSG");
                                    // The list is cleared before parsing so rows from an earlier
                                    // search never mix in. If STMSG is neither an array nor an
                                    // object, the list stays empty.
                                    DMRUPIReportInput.reports.clear();
                                    if (object instanceof JSONArray) {
                                        JSONArray jsonArray = mainObject.getJSONArray("STMSG");

                                        // A missing key or a non-numeric RNO makes getString or
                                        // getLong throw. That abandons parsing, leaves the rows
                                        // added so far in reports, and opens no report screen.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject row = jsonArray.getJSONObject(i);
                                            TransactionItem item = new TransactionItem();
                                            item.setTrnId(row.getString("TID"));
                                            item.setTrnDate(row.getString("TD"));
                                            item.setCustName(row.getString("CN"));
                                            item.setSenderMobile(row.getString("CM"));
                                            item.setRecName(row.getString("RN"));
                                            // Keys are not paired with setters by matching names:
                                            // RM feeds setFee while FEE feeds setTrnFee, and ST
                                            // goes to setRemark while STC goes to setStatus.
                                            item.setFee(row.getString("RM"));
                                            item.setBankName(row.getString("BN"));
                                            item.setUpiId(row.getString("AC"));
                                            item.setAmount(row.getString("AMT"));
                                            item.setBankRefNo(row.getString("UTR"));
                                            item.setTrnFee(row.getString("FEE"));
                                            item.setTransferType(row.getString("CH"));
                                            item.setRemark(row.getString("ST"));
                                            item.setStatus(row.getString("STC"));
                                            item.setReference(row.getString("REM"));
                                            item.setTimestamp(row.getLong("RNO"));
                                            DMRUPIReportInput.reports.add(item);
                                        }
                                    } else if (object instanceof JSONObject) {
                                        // A single result arrives as a plain object and is mapped
                                        // with the same keys as each array row.
                                        JSONObject row = mainObject.getJSONObject("STMSG");
                                        TransactionItem item = new TransactionItem();
                                        item.setTrnId(row.getString("TID"));
                                        item.setTrnDate(row.getString("TD"));
                                        item.setCustName(row.getString("CN"));
                                        item.setSenderMobile(row.getString("CM"));
                                        item.setRecName(row.getString("RN"));
                                        item.setFee(row.getString("RM"));
                                        item.setBankName(row.getString("BN"));
                                        item.setUpiId(row.getString("AC"));
                                        item.setAmount(row.getString("AMT"));
                                        item.setBankRefNo(row.getString("UTR"));
                                        item.setTrnFee(row.getString("FEE"));
                                        item.setTransferType(row.getString("CH"));
                                        item.setRemark(row.getString("ST"));
                                        item.setStatus(row.getString("STC"));
                                        item.setReference(row.getString("REM"));
                                        item.setTimestamp(row.getLong("RNO"));
                                        DMRUPIReportInput.reports.add(item);
                                    }
                                    // If STCODE is 0 but no rows were added, the user stays on
                                    // this screen and sees no message.
                                    if (DMRUPIReportInput.reports.size() > 0) {
                                        Intent intent = new Intent(DMRUPIReportInput.this, DMRUPIReport.class);
                                        startActivity(intent);
                                    }

                                }
                            } catch (Exception e) {
                                hideProgress();
                                e.printStackTrace();
                                showMessage(DMRUPIReportInput.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }
                    }
                });
            } else {
                // Without a connection no request is built, and the user is asked to check the
                // internet.
                BasePage.showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * These static fields hold the picked date parts; the picker callbacks share them and they
     * carry over across instances. Months are one-based, and endDay is the day of the to-date.
     */
    static int fromDay, fromMonth, fromYear, toMonth, toYear, endDay;

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress indicator when the screen is paused, for example when DMRUPIReport
        // opens on top.
        hideProgress();
    }
}
