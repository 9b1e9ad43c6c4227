/*
 * Receives the charge-lookup reply started by SubmitClickListener. On STCODE 0 it stores STMSG as
 * the activity's chargeText, then shows the UPI ID, name, amount and charge through a c_2 instance
 * with a ChargeConfirmListener attached to start the transfer. A non-zero code or any failure
 * shows an error, and no transfer starts. The four strings are the values captured at submit time.
 */
package com.garlenor.scanandpay;

import android.util.Log;

import c.c.a.a.c_2;

import com.allmodulelib.AppController;
import com.allmodulelib.BasePage;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.garlenor.R;

import org.json.JSONObject;

class TransactionChargeResponseHandler implements StringRequestListener {
    final SubmitClickListener clickListener;
    final String upiId;
    final String payeeName;
    final String senderMobile;
    final String senderName;

    TransactionChargeResponseHandler(SubmitClickListener submitClickListener, String upiId, String payeeName, String senderMobile, String senderName) {
        this.clickListener = submitClickListener;
        this.upiId = upiId;
        this.payeeName = payeeName;
        this.senderMobile = senderMobile;
        this.senderName = senderName;
    }

    @Override
    public void onError(ANError anError) {
        // With code 0 there is no HTTP status or body to log, so only the detail is written.
        if (anError.getErrorCode() != 0) {
            Log.d(AppController.TAG, "onError errorCode : " + anError.getErrorCode());
            Log.d(AppController.TAG, "onError errorBody : " + anError.getErrorBody());
            Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(AppController.TAG, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.hideProgress();
        DMRUPIActivity activity = this.clickListener.activity;
        BasePage.showMessage(activity, activity.getResources().getString(R.string.common_error), R.drawable.error);
    }

    @Override
    public void onResponse(String response) {
        // An empty reply hides progress and returns without any message.
        if (response.isEmpty()) {
            BasePage.hideProgress();
            return;
        }
        try {
            // The JSON is cut from the first { to the last } of the SOAP reply; a reply with no
            // braces throws and reaches the catch.
            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            Log.d(AppController.TAG, "" + json);
            JSONObject responseObject = json.getJSONObject("MRRESP");
            int statusCode = responseObject.getInt("STCODE");
            BasePage.hideProgress();
            // A failed lookup resets chargeText to empty, so a charge from an earlier submit is
            // not kept.
            if (statusCode != 0) {
                BasePage.showMessage(this.clickListener.activity, responseObject.getString("STMSG"), R.drawable.error);
                this.clickListener.activity.chargeText = "";
                return;
            }
            this.clickListener.activity.chargeText = responseObject.getString("STMSG");
            // Example: UPI ID shop@bank, name Test Shop and amount 150 give "UPI ID :
            // shop@bank\nName : Test Shop\nAmount :150.0\nCharge :" followed by STMSG.
            String message = "UPI ID : " + this.upiId + "\nName : " + this.payeeName + "\nAmount :" + this.clickListener.activity.amount + "\nCharge :" + this.clickListener.activity.chargeText;
            DMRUPIActivity activity = this.clickListener.activity;
            c_2 dialog = new c_2(activity);
            dialog.m(activity.getResources().getString(R.string.app_name));
            dialog.k(message);
            dialog.h(R.color.dialogInfoBackgroundColor);
            dialog.j(R.drawable.ic_dialog_info, R.color.white);
            dialog.g(true);
            dialog.u(activity.getString(R.string.dialog_yes_button));
            dialog.w(R.color.dialogInfoBackgroundColor);
            dialog.v(R.color.white);
            dialog.q(activity.getString(R.string.dialog_no_button));
            dialog.s(R.color.dialogInfoBackgroundColor);
            dialog.r(R.color.white);
            // t gets ChargeConfirmListener, whose a() calls initiateUpiTransfer, and p gets an a()
            // that does nothing. n() is called last, after every setter.
            dialog.t(new ChargeConfirmListener(this));
            dialog.p(new c.c.a.a.j.a_2() {
                @Override
                public void a() {
                }
            });
            dialog.n();
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            BasePage.showMessage(this.clickListener.activity, this.clickListener.activity.getResources().getString(R.string.common_error), R.drawable.error);
        }
    }
}
