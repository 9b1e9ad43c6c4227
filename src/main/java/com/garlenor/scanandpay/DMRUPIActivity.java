/*
 * Runs the scan-and-pay UPI screen. The camera reads a UPI QR code into the UPI ID and payee name
 * fields, or the user types them, and a verify request can fill the payee name from the server.
 * Submitting goes through SubmitClickListener, which asks for the transaction charge;
 * TransactionChargeResponseHandler shows it, and ChargeConfirmListener then calls
 * initiateUpiTransfer. Every server call posts a SOAP envelope from buildSoapEnvelope to
 * AppService.asmx and reads a JSON MRRESP object cut out of the reply, where STCODE 0 takes the
 * success branch. The fields amount and chargeText are shared with those helper classes, and the
 * camera source is built in onResume and released in onPause.
 */
package com.garlenor.scanandpay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.AppController;
import com.allmodulelib.AppGlobals;
import com.allmodulelib.BasePage;
import com.allmodulelib.data.ServiceConfig;
import com.allmodulelib.data.SessionData;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.textfield.TextInputLayout;
import com.garlenor.HomePage;
import com.garlenor.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the screen itself, it provides s(int, ArrayList) for c.i.a.c.a_2, which re-enters the
 * location request.
 */
public class DMRUPIActivity extends BasePage implements c.i.a.c.a_2 {
    EditText senderMobileInput;
    EditText upiIdInput;
    EditText payeeNameInput;
    EditText amountInput;
    TextView verifyButton;
    SurfaceView cameraView;
    TextView barcodeValueView;
    /**
     * Rebuilt on every startBarcodeScanner call and released in onPause, so onPause relies on
     * onResume having built it first.
     */
    private CameraSource cameraSource;
    /**
     * Tracks whether the preview surface exists: set in surfaceCreated and cleared in
     * surfaceDestroyed.
     */
    private boolean surfaceAlive;
    int chargeRetryCount;
    ImageView closeImage;
    LinearLayout scanTextLayout, scanDataLayout;
     EditText senderNameInput;
     EditText pinInput;
     /**
      * Created only in fetchLastLocation when no cached fix exists; requestLocationUpdates
      * dereferences it once permission is held, so it must be set before that branch runs.
      */
     private c.e.a.b.a_2 locationHelper;
    /**
     * The permission set last requested. onCreate fills it with one or three entries,
     * fetchLastLocation replaces it with FINE only, and s compares its length with the list it
     * receives.
     */
    String[] requestedPermissions;
    Button submitButton;
    /**
     * Written by SubmitClickListener after parsing the amount field, then read by
     * TransactionChargeResponseHandler for the confirmation text and by ChargeConfirmListener for
     * the transfer, so it always holds the value of the latest submit.
     */
    double amount;
    /**
     * Hold the last scanned QR text and the UPI ID cut out of it by the barcode processor.
     */
    String scannedData = "", scannedUpiId = "";
    /**
     * A single builder made in onCreate and reused for every transfer success; each success
     * replaces the positive-button listener set by the one before.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * Starts true so onCreate makes the verify button clickable; a successful scan sets it to
     * false.
     */
    Boolean verifyEnabled = true;
    /**
     * Set from STMSG when the charge lookup succeeds, and reset to empty when the lookup returns a
     * non-zero STCODE.
     */
    String chargeText = "";

    /**
     * Sends the transfer with the amount text exactly as given, e.g. "150.0" from String.valueOf
     * on a double. Every user-typed value is HTML-encoded so characters such as & or < stay inside
     * their tags. The session mobile number and SMS password are trimmed, and latitude, longitude
     * and accuracy are whatever SessionData last stored.
     */
    final void initiateUpiTransfer(String amountText, String upiId, String senderMobile, String senderName, String payeeName) {
        String mtransferRequest = "<MRREQ><REQTYPE>UPITR</REQTYPE><MOBILENO>" + SessionData.getMobileNumber().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword().trim()
                + "</SMSPWD><CUMOB>" + TextUtils.htmlEncode(senderMobile) + "</CUMOB><CUNM>" + TextUtils.htmlEncode(senderName)
                + "</CUNM><UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID><BNM>" + TextUtils.htmlEncode(payeeName) + "</BNM><AMT>" + amountText + "</AMT>" +
                "<LT>" + SessionData.getLatitude() + "</LT>" +
                "<LG>" + SessionData.getLongitude() + "</LG>" +
                "<GAC>" + SessionData.getAccuracy() + "</GAC>" +
                "<TMOD>APP</TMOD><SPTP>" + AppGlobals.serviceType + "</SPTP></MRREQ>";

        final String soapstr = buildSoapEnvelope(mtransferRequest, "DMRCMN_UPITransaction");
        // Progress is shown before the call is queued; every path of the listener below hides it
        // again.
        showProgress(DMRUPIActivity.this);
        final ANRequest.PostRequestBuilder requestObj = AndroidNetworking.post(ServiceConfig.getServiceUrl() + "AppService.asmx");
        requestObj.setContentType("application/soap+xml");
        requestObj.addByteBody(soapstr.getBytes());
        requestObj.setTag("DMRCMN_UPITransaction");
        requestObj.setPriority(Priority.HIGH);

        // The request runs in the background and the method returns at once; the listener is
        // called when the reply or the failure arrives.
        requestObj.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // A non-zero code carries an HTTP status, so the body is logged as well; with code
                // 0 no status was received and only the detail exists.
                if (anError.getErrorCode() != 0) {
                    Log.d(AppController.TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                } else {
                    Log.d(AppController.TAG, anError.getErrorDetail());
                }
                hideProgress();
                showMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

            }

            @Override
            public void onResponse(String response) {
                hideProgress();
                // An empty reply hides the progress and shows nothing to the user.
                if (!response.isEmpty()) {
                    try {
                        // Cuts from the first { to the last } so the JSON inside the SOAP reply is
                        // parsed; e.g. <...>{"MRRESP":{...}}</...> yields the outer object. With
                        // no brace, indexOf gives -1, substring throws, and the catch below shows
                        // the generic error.
                        String webresponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                        JSONObject obj = new JSONObject(webresponse);
                        JSONObject mrobj = obj.getJSONObject("MRRESP");
                        final int statuscode = mrobj.getInt("STCODE");
                        final String statusmesg = mrobj.getString("STMSG");
                        // STCODE 0 shows STMSG in a success dialog; any other code shows STMSG as
                        // an error message.
                        if (statuscode == 0) {
                            dialogBuilder.setTitle(R.string.app_name);
                            dialogBuilder.setIcon(R.drawable.success);
                            dialogBuilder.setMessage(statusmesg);
                            dialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final AlertDialog alertDialog = (AlertDialog) dialog;
                                    final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    button.setClickable(false);
                                    dialog.dismiss();
                                    // The inputs are cleared only when the user presses ok, and
                                    // the new BALANCE, when the reply has one, is stored in
                                    // SessionData at that same moment.
                                    senderMobileInput.setText("");
                                    senderNameInput.setText("");
                                    upiIdInput.setText("");
                                    payeeNameInput.setText("");
                                    amountInput.setText("");
                                    try {
                                        if (mrobj.has("BALANCE")) {
                                            String strbaln = mrobj.getString("BALANCE");
                                            SessionData.setBalance(strbaln);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Because the dialog is not cancelable, back does not dismiss it, so
                            // ok is the only way out and the clearing always runs.
                            dialogBuilder.setCancelable(false);
                            dialogBuilder.show();
                        } else {
                            showMessage(DMRUPIActivity.this, statusmesg, R.drawable.error);
                            hideProgress();
                        }
                        hideProgress();
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                        showMessage(DMRUPIActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to check the UPI ID. On STCODE 0 the payee name field is overwritten with
     * RNM, or with an empty string when RNM is absent. It returns at once, before any progress is
     * shown, when isInternetAvailable is false.
     */
    private void verifyUpiId(String upiId, String senderName, String senderMobile) {
        try {
            if (!isInternetAvailable(this)) {
                showMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);

                return;
            }
            // Same layout as the transfer request but without payee name and amount; the
            // user-typed values are HTML-encoded.
            String mrequest = "<MRREQ>" +
                    "<REQTYPE>UPIVR</REQTYPE>" +
                    "<MOBILENO>" + SessionData.getMobileNumber().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + SessionData.getSmsPassword().trim() + "</SMSPWD>" +
                    "<CUMOB>" + TextUtils.htmlEncode(senderMobile) + "</CUMOB>" +
                    "<CUNM>" + TextUtils.htmlEncode(senderName) + "</CUNM>" +
                    "<UPIID>" + TextUtils.htmlEncode(upiId) + "</UPIID>" +
                    "<LT>" + SessionData.getLatitude() + "</LT>" +
                    "<LG>" + SessionData.getLongitude() + "</LG>" +
                    "<GAC>" + SessionData.getAccuracy() + "</GAC>" +
                    "<TMOD>APP</TMOD>" +
                    "<SPTP>" + AppGlobals.serviceType + "</SPTP>" +
                    "</MRREQ>";

            final String soapstr = buildSoapEnvelope(mrequest, "DMRCMN_UPIVerify");
            showProgress(DMRUPIActivity.this);
            final ANRequest.PostRequestBuilder requestObj = AndroidNetworking.post(ServiceConfig.getServiceUrl() + "AppService.asmx");
            requestObj.setContentType("application/soap+xml");
            requestObj.addByteBody(soapstr.getBytes());
            requestObj.setTag("DMRCMN_UPIVerify");
            requestObj.setPriority(Priority.HIGH);

            requestObj.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    // Network failures show common_error without logging the error details.
                    hideProgress();
                    showMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    hideProgress();
                    if (!response.isEmpty()) {
                        try {
                            // Same brace cut as in initiateUpiTransfer; a reply without braces
                            // ends in the catch below.
                            String webresponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject obj = new JSONObject(webresponse);
                            JSONObject mrobj = obj.getJSONObject("MRRESP");
                            final int statuscode = mrobj.getInt("STCODE");
                            hideProgress();
                            Log.d("Alex", mrobj.toString());
                            String statusMessage = mrobj.getString("STMSG");
                            String rnm = "";
                            String limit = "";
                            if (statuscode == 0) {
                                // RNM decides the message: present gives "Verify Successful" and
                                // absent gives "Verify Pending", both with the success icon and
                                // the server's STMSG.
                                if (mrobj.has("RNM"))
                                    rnm = mrobj.getString("RNM");

                                if (mrobj.has("LIMIT"))
                                    limit = mrobj.getString("LIMIT");

                                payeeNameInput.setText(rnm);
                                if (mrobj.has("RNM")) {
                                    showMessage(DMRUPIActivity.this, "Verify Successful \n" + mrobj.getString("STMSG"), R.drawable.success);
                                } else {
                                    showMessage(DMRUPIActivity.this, "Verify Pending \n" + mrobj.getString("STMSG"), R.drawable.success);
                                }
                            } else {
                                showMessage(DMRUPIActivity.this, mrobj.getString("STMSG"), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage(DMRUPIActivity.this, getResources().getString(R.string.common_error), R.drawable.error);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the last known position in SessionData as text. It does nothing unless both fine and
     * coarse location are granted.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();

            // With coarse accuracy and no cost allowed, getBestProvider picks a cheap provider.
            // Because enabledOnly is false, a disabled provider can be chosen, and its null last
            // location then falls to the else branch.
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);

            String provider = locationManager.getBestProvider(criteria, false);
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                SessionData.setLatitude("" + location.getLatitude());
                SessionData.setLongitude("" + location.getLongitude());
                SessionData.setAccuracy("" + location.getAccuracy());

            } else {
                // With no cached fix, live updates are requested with FINE only. Replacing
                // requestedPermissions here changes the length that s compares against.
                locationHelper = new c.e.a.b.a_2(this);
                requestedPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION};
                requestLocationUpdates(requestedPermissions);
            }

        }
    }

    /**
     * Builds a detector for all barcode formats and a CameraSource that asks for a 1920x1080
     * preview with autofocus. It then ties camera start and stop to the preview surface's
     * lifetime. Called from onResume, so each resume makes a new detector, a new camera source and
     * a new surface callback.
     */
    private void startBarcodeScanner() {
        Toast.makeText(getApplicationContext(), "Barcode scanner started", Toast.LENGTH_SHORT).show();
        BarcodeDetector.Builder barcodeDetectorBuilder = new BarcodeDetector.Builder(this);
        barcodeDetectorBuilder.setBarcodeFormats(Barcode.ALL_FORMATS);
        final Detector<Barcode> barcodeDetector = barcodeDetectorBuilder.build();
        CameraSource.Builder cameraSourceBuilder = new CameraSource.Builder(this, barcodeDetector);
        cameraSourceBuilder.setRequestedPreviewSize(1920, 1080);
        cameraSourceBuilder.setAutoFocusEnabled(true);
        cameraSource = cameraSourceBuilder.build();

        final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
            @SuppressLint("MissingPermission")
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Set before the permission check, so a surface that exists without camera
                // permission still counts as alive.
                surfaceAlive = true;
                try {
                    String[] mPermission = {Manifest.permission.CAMERA};
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE || ContextCompat.checkSelfPermission(DMRUPIActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // Starting needs the surface holder, which is why the start happens in
                        // this callback rather than right after build.
                        cameraSource.start(cameraView.getHolder());
                    } else {
                        // Without permission, CAMERA is requested with code 1 and the camera is
                        // not started in this call.
                        if (!hasPermissions(DMRUPIActivity.this, mPermission)) {
                            ActivityCompat.requestPermissions(DMRUPIActivity.this, mPermission, 1);
                        }
                    }

                } catch (IOException | SecurityException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // The flag is cleared before stopping, so a later startBarcodeScanner does not
                // call surfaceCreated for a surface that is gone.
                surfaceAlive = false;
                cameraSource.stop();
            }
        };
        cameraView.getHolder().addCallback(surfaceCallback);

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
                Toast.makeText(getApplicationContext(), "To prevent memory leaks barcode scanner has been stopped", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Empty detections are ignored, and only the first barcode in the array is read.
                if (barcodes.size() != 0) {
                    // The view updates are posted to barcodeValueView so they run on the main
                    // thread.
                    barcodeValueView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the payee address (pa) and payee name (pn) from the scanned UPI string
                            scannedData = barcodes.valueAt(0).d;
                            String[] parts = scannedData.split("pa=");
                            if (parts.length < 2) {
                                return;
                            }
                            String upiData = parts[1].trim();
                            scannedUpiId = upiData.split("&")[0];
                            String[] nameParts = upiData.split("&pn=");
                            String name = nameParts.length < 2 ? "" : nameParts[1].split("&")[0];

                            // Only %20 becomes a space; other percent escapes stay in the name as
                            // scanned.
                            if (name.contains("%20")) {
                                name = name.replace("%20", " ");
                            }
                            upiIdInput.setText(scannedUpiId);
                            payeeNameInput.setText(name);
                            // Once a value is read, the scan panel closes and the tap-to-scan
                            // layout shows again.
                            scanDataLayout.setVisibility(View.GONE);
                            scanTextLayout.setVisibility(View.VISIBLE);
                            // After a scan, the verify button no longer takes clicks, so the payee
                            // name stays the scanned pn value unless the user types over it.
                            verifyEnabled = false;
                            verifyButton.setClickable(false);
                        }
                    });
                }
            }
        });
        // A surface that outlived the pause is not created again, so the new camera starts on it now
        if (surfaceAlive && hasPermissions(this, Manifest.permission.CAMERA)) {
            surfaceCallback.surfaceCreated(cameraView.getHolder());
        }
    }

    /**
     * Without the given permissions, a request is built through c.i.a.b.b_2 with a rationale text
     * and run. With them, and only when locationHelper.i() is true, the helper gets a callback
     * that writes the first location to SessionData and then calls k().
     */
    private void requestLocationUpdates(String[] permission) {

        if (!hasPermissions(this, permission)) {
            final c.i.a.b.b_2.e_2 request = c.i.a.b.b_2.a().d(this).b(5000).e(this).f(c.i.a.a.a_2.LOCATION);
            request.c("Permissions are required for app to work properly");
            request.a().e();
        } else {
            if (locationHelper.i()) {
                locationHelper.g(1);

                locationHelper.h(new c.e.a.b.b_2() {
                    @Override
                    public void a(Location location) {
                        SessionData.setLatitude(String.valueOf(location.getLatitude()));
                        SessionData.setLongitude(String.valueOf(location.getLongitude()));
                        SessionData.setAccuracy(String.valueOf(location.getAccuracy()));
                        locationHelper.k();
                    }

                    @Override
                    public void b(String strmessage) {
                    }
                });
            }
        }

    }

    /**
     * Retries requestLocationUpdates only when the list has as many entries as
     * requestedPermissions. For example, after fetchLastLocation set FINE only, a one-entry list
     * triggers the retry.
     */
    @Override
    public void s(int i, ArrayList<String> list) {
        if (requestedPermissions.length == list.size()) {
            requestLocationUpdates(requestedPermissions);
        }
    }

    /**
     * Back always goes to HomePage, clearing activities above it and passing backpage=home, then
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent(DMRUPIActivity.this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Sets the service type for every later request from the SPTP intent extra, asks for
     * permissions, binds views and wires verify and submit. The camera itself starts later, in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSubPage = true;
        setContentView(R.layout.dmrupi_upi);
        ActionBar menubar = getSupportActionBar();
        menubar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        menubar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.dmr_upi) + "</font>"));
        AppGlobals.serviceType = getIntent().getStringExtra("SPTP");

        // Location permissions are only requested while no coordinates are stored
        if (!SessionData.getLongitude().isEmpty() && !SessionData.getLatitude().isEmpty()) {
            requestedPermissions = new String[]{
                    Manifest.permission.CAMERA
            };
            if (!BasePage.hasPermissions(this, requestedPermissions)) {
                ActivityCompat.requestPermissions(this, requestedPermissions, 1);
            }
        } else {
            requestedPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA
            };
            // When all three are already granted, the location is read at once. Otherwise
            // fetchLastLocation is not called from here.
            if (!BasePage.hasPermissions(this, requestedPermissions)) {
                ActivityCompat.requestPermissions(this, requestedPermissions, 1);
            } else {
                fetchLastLocation();
            }
        }

        dialogBuilder = new AlertDialog.Builder(this);
        cameraView = findViewById(R.id.surfaceView);
        senderMobileInput = findViewById(R.id.sender_mobile);
        senderNameInput = findViewById(R.id.sender_name);
        upiIdInput = findViewById(R.id.et_upi);
        amountInput = findViewById(R.id.et_amount);
        verifyButton = findViewById(R.id.tv_verify);
        payeeNameInput = findViewById(R.id.et_name);
        RecyclerView verticalList = findViewById(R.id.recyclerview);
        barcodeValueView = findViewById(R.id.txtBarcodeValue);
        submitButton = findViewById(R.id.btnSubmit);
        scanDataLayout = findViewById(R.id.layout_scandata);
        scanTextLayout = findViewById(R.id.layout_scantext);
        closeImage = findViewById(R.id.imgclose);
        pinInput = findViewById(R.id.pPin);
        TextInputLayout textInputLayout = findViewById(R.id.pin);

        // Tapping the scan text opens the scan panel and closeImage closes it; both only swap the
        // visibility of the two layouts.
        scanTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanDataLayout.setVisibility(View.VISIBLE);
                scanTextLayout.setVisibility(View.GONE);

            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanDataLayout.setVisibility(View.GONE);
                scanTextLayout.setVisibility(View.VISIBLE);

            }
        });

        // verifyEnabled is still true at this point, since only the scanner started in onResume
        // sets it false, so this always runs in onCreate.
        if (verifyEnabled) {
            verifyButton.setClickable(true);
        }

        // Checks sender mobile, sender name and UPI ID in that order, stopping at the first
        // failure and focusing that field. An ID such as "shop@bank" passes, since only an @ is
        // required.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String upiId = upiIdInput.getText().toString();
                String senderName = senderNameInput.getText().toString();
                String senderMobile = senderMobileInput.getText().toString();
                if (senderMobile.isEmpty()) {
                    showMessage(DMRUPIActivity.this, "Please Enter Sender Mobile No", R.drawable.error);
                    senderMobileInput.requestFocus(0);
                    return;
                }
                if (senderName.isEmpty()) {
                    showMessage(DMRUPIActivity.this, "Please Enter Sender Name", R.drawable.error);
                    senderNameInput.requestFocus(0);
                    return;
                }
                if (upiId.isEmpty()) {
                    showMessage(DMRUPIActivity.this, "Please Enter UPI ID", R.drawable.error);
                    upiIdInput.requestFocus(0);
                    return;
                }
                if (!upiId.contains("@")) {
                    showMessage(DMRUPIActivity.this, "Please Enter Valid UPI ID", R.drawable.error);
                    upiIdInput.requestFocus(0);
                    return;
                }
                verifyUpiId(upiId, senderName, senderMobile);
            }
        });

        // Submit validation, the charge lookup and the transfer confirmation are handled by
        // SubmitClickListener and the handlers it creates.
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The report menu is inflated only when userLevel is at least reportLevel; returning true
        // lets the menu show either way.
        if (AppGlobals.userLevel >= AppGlobals.reportLevel) {
            inflater.inflate(R.menu.toolbar_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.iv_upi_report) {
            Intent in = new Intent(this, DMRUPIReportInput.class);
            in.putExtra("SPTP", "8");
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The released source is never started again, because onResume builds a new one through
        // startBarcodeScanner.
        cameraSource.release();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startBarcodeScanner();
    }

}
