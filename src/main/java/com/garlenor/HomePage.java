/*
 * Launcher activity whose two buttons start the UPI transfer screen and the UPI report input
 * screen. Both clicks go through open(), so every screen started here receives the same SPTP
 * extra.
 */
package com.garlenor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.allmodulelib.BasePage;
import com.garlenor.scanandpay.DMRUPIActivity;
import com.garlenor.scanandpay.DMRUPIReportInput;

/**
 * The launcher screen: opens the UPI transfer screen and the UPI report.
 */
public class HomePage extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain dmr_upi and dmr_upi_report; otherwise findViewById returns null
        // and setting the listener throws.
        setContentView(R.layout.home_page);
        findViewById(R.id.dmr_upi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(DMRUPIActivity.class);
            }
        });
        findViewById(R.id.dmr_upi_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                open(DMRUPIReportInput.class);
            }
        });
    }

    private void open(Class<?> screen) {
        Intent in = new Intent(this, screen);
        // NavigationTest asserts this exact value "8" for both buttons, so changing it changes
        // what both started screens receive.
        in.putExtra("SPTP", "8");
        startActivity(in);
    }
}
