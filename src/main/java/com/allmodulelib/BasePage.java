/*
 * Shared base activity for the app's screens. The validation helpers return false and leave the
 * reason in the static validationMessage. Callers build the request as XML text and hand it to
 * buildSoapEnvelope, which wraps it for the web method. The progress dialog is one static
 * instance, so showProgress and hideProgress act on whichever screen last opened it.
 */
package com.allmodulelib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garlenor.R;

/**
 * Base of every screen: message and progress dialogs, the checks the screens share, and the SOAP
 * envelope that carries an MRREQ request to the service.
 */
public class BasePage extends AppCompatActivity {
    public boolean isSubPage;
    /**
     * Shared by all screens. It is overwritten on each failed check and left unchanged on success,
     * so read it only right after a false result.
     */
    public static String validationMessage = "";
    /**
     * Static, so a second showProgress from any screen replaces the first dialog rather than
     * stacking a new one.
     */
    private static ProgressDialog progressDialog;

    /**
     * Empty input is tested first so it gets its own message. Otherwise only exactly four ASCII
     * digits pass: "123", "12345" and "12a4" all get the invalid message. A null pin throws at
     * isEmpty.
     */
    public boolean isValidPin(Context context, String pin) {
        if (pin.isEmpty()) {
            validationMessage = "Please Enter PIN";
            return false;
        }
        if (!pin.matches("\\d{4}")) {
            validationMessage = "Please Enter Valid PIN";
            return false;
        }
        return true;
    }

    /**
     * Wraps the request, XML-escaped, in the element of the given web method inside a SOAP 1.2
     * envelope.
     */
    public String buildSoapEnvelope(String request, String method) {
        // htmlEncode turns the request's markup into entities, so <LT> becomes &lt;LT&gt; and the
        // whole request travels as the element's text. The method name is inserted unescaped and
        // must be a valid element name.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + method + " xmlns=\"http://tempuri.org/\">" + TextUtils.htmlEncode(request) + "</" + method + ">"
                + "</soap12:Body></soap12:Envelope>";
    }

    public static void showMessage(Context context, String message, int icon) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setIcon(icon)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showProgress(Context context) {
        // Dismisses any earlier dialog first, so at most one progress dialog is ever held.
        hideProgress();
        // Indeterminate and not cancelable, so the back key cannot close it and hideProgress is
        // the way to remove it.
        progressDialog = ProgressDialog.show(context, null, "Please wait...", true, false);
    }

    public static void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call never dismisses a stale
        // instance.
        progressDialog = null;
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission not granted. With no arguments the loop never runs and the
        // result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
