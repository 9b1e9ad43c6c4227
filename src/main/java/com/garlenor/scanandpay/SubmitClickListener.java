/*
 * Handles the submit tap. It validates the form fields of DMRUPIActivity in a fixed order,
 * stopping at the first failure with a message and focus on that field. It then parses the amount
 * into the activity's shared amount field and checks the PIN. When all checks pass, it posts a
 * charge lookup for the sender mobile and amount, and hands the reply to a
 * TransactionChargeResponseHandler carrying the values read at tap time.
 */
package com.garlenor.scanandpay;

import android.text.TextUtils;
import android.view.View;

import com.allmodulelib.AppGlobals;
import com.allmodulelib.BasePage;
import com.allmodulelib.data.ServiceConfig;
import com.allmodulelib.data.SessionData;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.garlenor.R;

class SubmitClickListener implements View.OnClickListener {
    final DMRUPIActivity activity;

    SubmitClickListener(DMRUPIActivity dmrUpiActivity) {
        this.activity = dmrUpiActivity;
    }

    @Override
    public void onClick(View view) {
        String senderName = this.activity.senderNameInput.getText().toString();
        String senderMobile = this.activity.senderMobileInput.getText().toString();
        String upiId = this.activity.upiIdInput.getText().toString();
        String payeeName = this.activity.payeeNameInput.getText().toString();
        // The amount is parsed before any check, so activity.amount changes even when a later
        // check rejects the form; text that is not a number, such as "12a", becomes 0.0.
        if (!this.activity.amountInput.getText().toString().isEmpty()) {
            try {
                this.activity.amount = Double.parseDouble(this.activity.amountInput.getText().toString());
            } catch (NumberFormatException e) {
                this.activity.amount = 0.0d;
            }
        }
        if (senderMobile.isEmpty()) {
            BasePage.showMessage(this.activity, "Please Enter Sender Mobile No", R.drawable.error);
            this.activity.senderMobileInput.requestFocus(0);
            return;
        }
        if (senderName.isEmpty()) {
            BasePage.showMessage(this.activity, "Please Enter Sender Name", R.drawable.error);
            this.activity.senderNameInput.requestFocus(0);
            return;
        }
        if (upiId.isEmpty()) {
            BasePage.showMessage(this.activity, "Please Enter UPI ID", R.drawable.error);
            this.activity.upiIdInput.requestFocus(0);
            return;
        }
        if (!upiId.contains("@")) {
            BasePage.showMessage(this.activity, "Please Enter Valid UPI ID", R.drawable.error);
            this.activity.upiIdInput.requestFocus(0);
            return;
        }
        // Empty and too-short names get the same message: "Al" is rejected and "Ali" passes.
        if (payeeName.isEmpty()) {
            BasePage.showMessage(this.activity, "Please Enter Name", R.drawable.error);
            this.activity.payeeNameInput.requestFocus(0);
            return;
        }
        if (payeeName.length() < 3) {
            BasePage.showMessage(this.activity, "Please Enter Name", R.drawable.error);
            this.activity.payeeNameInput.requestFocus(0);
            return;
        }
        if (this.activity.amountInput.getText().toString().isEmpty()) {
            BasePage.showMessage(this.activity, this.activity.getResources().getString(R.string.plsenteramnt), R.drawable.error);
            this.activity.amountInput.requestFocus(0);
            return;
        }
        // Parsed again after the empty check. Zero, negative values and unparsable text all stop
        // at the <= 0 check, while "12.5" passes as 12.5.
        try {
            this.activity.amount = Double.parseDouble(this.activity.amountInput.getText().toString());
        } catch (NumberFormatException e) {
            this.activity.amount = 0.0d;
        }
        if (this.activity.amount <= 0.0d) {
            BasePage.showMessage(this.activity, this.activity.getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
            this.activity.amountInput.requestFocus(0);
            return;
        }
        String pin = this.activity.pinInput.getText().toString();
        // On failure the text held in BasePage.validationMessage is shown and the PIN field gets
        // focus.
        if (!this.activity.isValidPin(this.activity, pin)) {
            BasePage.showMessage(this.activity, BasePage.validationMessage, R.drawable.error);
            this.activity.pinInput.requestFocus();
            return;
        }
        try {
            BasePage.showProgress(this.activity);
            // Only the sender mobile and the amount go into this request. The amount is written as
            // a double, so 150 becomes "150.0".
            String request = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + SessionData.getMobileNumber() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD><CM>" + TextUtils.htmlEncode(this.activity.senderMobileInput.getText().toString()) + "</CM><RNO>0</RNO><AMT>" + this.activity.amount + "</AMT><MODE>6</MODE><SPTP>" + AppGlobals.serviceType + "</SPTP></MRREQ>";
            String soapRequest = this.activity.buildSoapEnvelope(request, "DMRCMN_GetTransactionCharge");
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ServiceConfig.getServiceUrl() + "AppService.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(soapRequest.getBytes());
            requestBuilder.setTag("DMRCMN_GetTransactionCharge");
            requestBuilder.setPriority(Priority.HIGH);
            // The handler gets the UPI ID, payee name and sender values read at the top of
            // onClick. The amount is not passed; it is read from activity.amount later.
            requestBuilder.build().getAsString(new TransactionChargeResponseHandler(this, upiId, payeeName, senderMobile, senderName));
        } catch (Exception e) {
            BasePage.hideProgress();
            e.printStackTrace();
        }
    }
}
