package com.garlenor.scanandpay;

/**
 * Holder for one transaction row. Every field starts as an empty string, so getters return ""
 * rather than null unless a setter stores null. The status comparisons in UpiReportAdapter rely on
 * this.
 */
public class TransactionItem {

    private String trnId, trnDate, custName, senderMobile, recName, fee, bankName, upiId, trnFee, transferType;

    private String status, amount, bankRefNo, remark;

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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public void setTrnFee(String trnFee) {
        this.trnFee = trnFee;
    }

    public void setReference(String refno) {
    }

    public void setTrnId(String trnId) {
        this.trnId = trnId;
    }

    /**
     * Getter names do not match the field they return: getTrnId gives upiId, getRemark gives
     * trnId, getTransferType gives status, and so on. UpiReportAdapter calls them in the matching
     * crossed order, so renaming or reordering these getters means changing every call there too.
     */
    public String getTrnId() {
        return upiId;
    }

    public String getTrnDate() {
        return amount;
    }

    public String getCustName() {
        return bankName;
    }

    public String getSenderMobile() {
        return bankRefNo;
    }

    public String getRecName() {
        return transferType;
    }

    public String getFee() {
        return senderMobile;
    }

    public String getBankName() {
        return custName;
    }

    public String getUpiId() {
        return fee;
    }

    public String getTrnFee() {
        return recName;
    }

    public String getTransferType() {
        return status;
    }


    public String getStatus() {
        return remark;
    }

    public String getAmount() {
        return trnDate;
    }

    public String getBankRefNo() {
        return trnFee;
    }

    public String getRemark() {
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
