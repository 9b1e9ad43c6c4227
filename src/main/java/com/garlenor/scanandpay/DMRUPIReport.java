/*
 * Lists the UPI transaction rows that DMRUPIReportInput placed in its static reports list, shown
 * through UpiReportAdapter in a RecyclerView. The screen holds no data of its own, so reports must
 * be filled before it starts. DMRUPIReportInput only starts it after adding at least one row.
 */
package com.garlenor.scanandpay;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allmodulelib.BasePage;
import com.garlenor.R;

public class DMRUPIReport extends BasePage {

    RecyclerView reportList;

    @Override
    public void onBackPressed() {
        // Back returns to the input screen with SPTP set to "8". The input screen copies that into
        // AppGlobals.serviceType on create. CLEAR_TOP removes any activities above an existing
        // input screen.
        Intent intent = new Intent(DMRUPIReport.this, DMRUPIReportInput.class);
        intent.putExtra("SPTP", "8");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrupi_report);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in a font tag and parsed by Html.fromHtml so that it shows in
        // white.
        String title = "<font color='#FFFFFF'>" + getResources().getString(R.string.dmr_upi_report) + "</font>";
        actionBar.setTitle(Html.fromHtml(title));

        reportList = findViewById(R.id.recyclerview);
        reportList.setVisibility(View.VISIBLE);
        // Rows come from the static DMRUPIReportInput.reports, as filled by the last successful
        // search.
        UpiReportAdapter adapter = new UpiReportAdapter(DMRUPIReportInput.reports, DMRUPIReport.this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DMRUPIReport.this);

        // LinearLayoutManager defaults to a vertical list, giving one row per transaction.
        reportList.setLayoutManager(linearLayoutManager);
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress indicator still showing when the screen leaves the foreground.
        hideProgress();
    }
}
