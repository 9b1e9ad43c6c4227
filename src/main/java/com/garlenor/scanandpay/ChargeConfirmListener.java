/*
 * When a() runs, it starts the UPI transfer through the activity reached via the charge handler
 * and submit listener. It passes activity.amount as text, such as "150.0" for 150, with the sender
 * and payee values captured at submit time.
 */
package com.garlenor.scanandpay;

class ChargeConfirmListener implements c.c.a.a.j.a_2 {
    final TransactionChargeResponseHandler responseHandler;

    ChargeConfirmListener(TransactionChargeResponseHandler transactionChargeResponseHandler) {
        this.responseHandler = transactionChargeResponseHandler;
    }

    @Override
    public void a() {
        DMRUPIActivity activity = this.responseHandler.clickListener.activity;
        String amountText = String.valueOf(activity.amount);
        activity.initiateUpiTransfer(amountText, this.responseHandler.upiId, this.responseHandler.senderMobile, this.responseHandler.senderName, this.responseHandler.payeeName);
    }
}
