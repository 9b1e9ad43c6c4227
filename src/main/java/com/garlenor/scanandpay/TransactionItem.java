/*
 * Holds one transaction record as plain string properties. Setters fill the record, and getters
 * read it back when a report row is bound or a receipt is printed. Every property starts as an
 * empty string, so an item read before any setter ran yields "" rather than null.
 */
package com.garlenor.scanandpay;

public class TransactionItem {

    /**
     * Amounts, fees and dates are kept as text too, so nothing here parses or validates them; they
     * reach the row views and the receipt exactly as set.
     */
    private String trnId, trnDate, custName, senderMobile, recName, fee, bankName, upiId, trnFee, transferType;

    private String status, amount, bankRefNo, remark;

    /**
     * All fourteen properties are set to "" here, which lets the adapter call
     * getStatus().equalsIgnoreCase(...) on an item whose status was never set.
     */
    public TransactionItem() {
        this.trnId = "";
        this.trnDate = "";
        this.custName = "";
        this.senderMobile = "";
        this.recName = "";
        this.fee = "";
        this.bankName = "";
        this.upiId = "";
        this.trnFee = "";
        this.transferType = "";
        this.status = "";
        this.amount = "";
        this.bankRefNo = "";
        this.remark = "";
    }

    /**
     * No setter checks for null; a null status would make the adapter's equalsIgnoreCase calls
     * throw when the row is bound.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    /**
     * trnFee is what the report row shows as its fee value, while fee is the value handed to
     * printReceipt.
     */
    public void setTrnFee(String trnFee) {
        this.trnFee = trnFee;
    }

    public void setReference(String refno) {
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    public String getUpiId() {
        return upiId;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public String getTransferType() {
        return transferType;
    }

    public String getSenderMobile() {
        return senderMobile;
    }

    public String getCustName() {
        return custName;
    }

    public String getFee() {
        return fee;
    }

    public String getRecName() {
        return recName;
    }

    public String getStatus() {
        return status;
    }


    public String getRemark() {
        return remark;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getTrnFee() {
        return trnFee;
    }

    public String getTrnId() {
        return trnId;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankRefNo(String bankRefNo) {
        this.bankRefNo = bankRefNo;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }


    public void setTimestamp(long timestamp) {

    }
}
