/*
 * Shows a list of transaction records as report rows and turns any row into a printable payment
 * receipt. Binding copies each item's fields into the row's views, colors the status text and
 * wires two taps: one reveals the fee value, the other calls printReceipt with that item's values.
 * printReceipt builds HTML from those values and loads it into an off-screen WebView. Once the
 * page finishes loading, printWebView hands the view to the system print service. The webView
 * field and the progress dialog are both set when a receipt starts and cleared when its page
 * finishes.
 */
package com.garlenor.scanandpay;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.BasePage;
import com.garlenor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class UpiReportAdapter extends RecyclerView.Adapter<UpiReportAdapter.UpiReportViewHolder> {
    /**
     * Both are stored as given; the list is the adapter's data source by reference, so changes
     * made to it by the caller show only after the adapter is notified.
     */
    Context context;
    ArrayList<TransactionItem> items;

    /**
     * Strong reference to the receipt WebView that is currently loading; only one is kept, and
     * onPageFinished clears it.
     */
    private WebView webView;

    public UpiReportAdapter(ArrayList<TransactionItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public UpiReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dmrupi_upi_report_item, parent, false);
        return new UpiReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UpiReportViewHolder holder, int position) {
        // The item is final so both click listeners below keep the record bound here, even though
        // they run later.
        final TransactionItem item = items.get(holder.getAdapterPosition());

        holder.trnIdView.setText(item.getTrnId());
        holder.trnDateView.setText(item.getTrnDate());
        holder.custNameView.setText(item.getCustName());
        holder.senderMobileView.setText(item.getSenderMobile());
        // The view named for bank account or mode receives the UPI id.
        holder.bankAcModeView.setText(item.getUpiId());
        holder.transferTypeView.setText(item.getTransferType());
        holder.amountView.setText(item.getAmount());
        holder.recNameView.setText(item.getRecName());
        holder.bankNameView.setText(item.getBankName());
        holder.statusView.setText(item.getStatus());
        holder.refNoView.setText(item.getBankRefNo());
        // The fee value is filled now, but whether it shows is left to the layout and the tap
        // handler below.
        holder.trnFeeView.setText(item.getTrnFee());
        holder.remarkView.setText(item.getRemark());


        // Tapping the fee label swaps it for the fee value. Nothing in this method sets either
        // visibility back, so a reused holder keeps whatever state an earlier tap left.
        holder.transactionFeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.trnFeeView.setVisibility(View.VISIBLE);
                holder.transactionFeeView.setVisibility(View.GONE);
            }
        });


        // The color follows the transaction status. Matching ignores case. A status outside this
        // list keeps whatever color the view already has.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            holder.statusView.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            // rgb(0, 100, 0) is a dark green.
            holder.statusView.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            holder.statusView.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            // rgb(204, 204, 0) is a dark yellow; the Initiated case below uses rgb(200, 51, 2), a
            // red-orange distinct from the pure red used for Failed.
            holder.statusView.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            holder.statusView.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.statusView.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            holder.statusView.setTextColor(Color.rgb(200, 51, 2));
        }


        // The twelve arguments after context are all strings, so the compiler cannot catch a swap.
        // They must follow printReceipt's parameter order, which starts with the bank reference
        // number, not the transaction id.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printReceipt(context, item.getBankRefNo(), item.getTrnId(), item.getCustName(), item.getSenderMobile(), item.getRecName(),
                        item.getFee(), item.getBankName(), item.getUpiId(), item.getAmount(), item.getTrnDate(), item.getStatus(), item.getTransferType());
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return items.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets text, colors
     * and listeners.
     */
    public class UpiReportViewHolder extends RecyclerView.ViewHolder {

        /**
         * trnFeeView holds the fee value, and transactionFeeView is the tappable label that
         * reveals it.
         */
        TextView trnIdView, trnDateView, custNameView, recNameView, senderMobileView, amountView, trnFeeView, transactionFeeView;
        TextView bankNameView, bankAcModeView, transferTypeView, statusView, refNoView, remarkView;
        Button downloadButton;

        public UpiReportViewHolder(View itemView) {
            super(itemView);
            trnIdView = itemView.findViewById(R.id.mt_trnid);
            trnDateView = itemView.findViewById(R.id.mt_trndate);
            custNameView = itemView.findViewById(R.id.mt_cust_name);
            recNameView = itemView.findViewById(R.id.mt_rec_name);
            amountView = itemView.findViewById(R.id.mt_amount);
            bankNameView = itemView.findViewById(R.id.mt_bank_name);
            statusView = itemView.findViewById(R.id.mt_status);
            trnFeeView = itemView.findViewById(R.id.mt_trnfee);

            remarkView = itemView.findViewById(R.id.mt_remark);

            senderMobileView = itemView.findViewById(R.id.mt_sender_mobno);
            // onBindViewHolder writes the UPI id into this view.
            bankAcModeView = itemView.findViewById(R.id.mt_bank_ac_mode);
            transferTypeView = itemView.findViewById(R.id.mt_transfertype);
            refNoView = itemView.findViewById(R.id.mt_refno);
            downloadButton = itemView.findViewById(R.id.download_btn);

            transactionFeeView = itemView.findViewById(R.id.transactionfeetxt);
        }

    }

    /**
     * Builds receipt markup, loads it into a WebView that is never shown, and starts a print job
     * once loading finishes. The progress dialog opened here stays up until onPageFinished.
     */
    public void printReceipt(final Context context, final String bankRefNo, final String trnId, final String custName, final String senderMobile, final String recName, final String fee, final String bankName, final String upiId, final String amount, final String trnDate, final String status, final String transferType) {

        BasePage.showProgress(context);

        // A fresh WebView per receipt; it is never added to a layout, and the print adapter reads
        // the page from it directly.
        WebView receiptView = new WebView(context);
        // Held until printing starts, so the page is not collected while it loads.
        webView = receiptView;

        receiptView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits for this callback so the print adapter is made from the fully
                // loaded receipt. Only then is the dialog closed and the reference dropped.
                printWebView(context, view);
                BasePage.hideProgress();
                webView = null;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any navigation itself rather than handing
                // the URL to another app.
                return false;
            }
        });


        // The footer stamp is the time of printing, read in the Asia/Calcutta zone whatever the
        // device's own zone is; the transaction's own date is printed separately from trnDate.
        Calendar lDateTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Calcutta"));

        int bm_Year = lDateTime.get(Calendar.YEAR);
        int bm_Month = lDateTime.get(Calendar.MONTH);
        int bm_Day = lDateTime.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so the first month reads 0 and is shown as 1.
        bm_Month = bm_Month + 1;

        String bm_Date = String.valueOf(bm_Day) + "/" + String.valueOf(bm_Month) + "/" + String.valueOf(bm_Year)+ "/";
        int hour = lDateTime.get(Calendar.HOUR_OF_DAY);
        int minute = lDateTime.get(Calendar.MINUTE);
        int second = lDateTime.get(Calendar.SECOND);
        // No part is zero-padded, and a slash rather than a space separates the year from the
        // time; hour 9, minute 7 and second 3 append as "9:7:3". HOUR_OF_DAY gives a 24-hour
        // clock, 0 to 23.
        bm_Date = bm_Date + hour +":"+minute +":"+second;


        String htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +

                "                   <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + escapeHtml(trnId) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + escapeHtml(custName) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + escapeHtml(senderMobile) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + escapeHtml(recName) + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +

                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">UPI Id</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + escapeHtml(upiId) + "</td>\n" +
                "                    </tr>\n" +

                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + escapeHtml(amount) + "</td>\n" +
                "                    </tr>\n" +

                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + escapeHtml(trnDate) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + escapeHtml(bankRefNo) + "</td>\n" +
                "                    </tr>\n" +

                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + escapeHtml(status) + "</td>\n" +
                "                    </tr>\n" +

                "                   <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + escapeHtml(transferType) + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">"+ bm_Date+"</span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";
        // Loading is asynchronous: this call returns at once, and onPageFinished later triggers
        // the print. The base URL is null, so the logo depends on its absolute asset URL.
        receiptView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);


    }

    // Escapes a value before it is placed into the receipt markup
    private static String escapeHtml(String value) {
        // String.valueOf turns a null value into the text "null", so a missing field prints that
        // word instead of throwing. TextUtils.htmlEncode then replaces <, >, &, ' and " with
        // entities.
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    /**
     * PrintManager needs API 19, and createPrintDocumentAdapter with a job name needs API 21; before
     * that the form without a name serves.
     */
    private void printWebView(Context context, WebView webView) {

        // printManager stays null below API 19; the print call at the end carries the same version
        // check, so it is never used while null.
        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }

        PrintDocumentAdapter printAdapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The name "Document" labels the adapter's output, and the same name is given to the
            // print job below.
            printAdapter = webView.createPrintDocumentAdapter("Document");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Default PrintAttributes leave paper size, orientation and color to the system print
            // dialog, where the user picks a printer or saves to PDF. Below API 19 nothing prints,
            // yet onPageFinished still closes the progress dialog.
            printManager.print("Document", printAdapter,
                    new PrintAttributes.Builder().build());
        }
    }
}
