/*
 * Robolectric tests that follow the intents between HomePage and the UPI screens. They check the
 * SPTP extra, the action bar titles, and that back navigation starts the expected screen. The
 * helper next takes the next started intent, asserts its target and builds that activity from the
 * same intent, so each step chains from what the previous screen really started.
 */
package com.garlenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;


import com.garlenor.scanandpay.DMRUPIActivity;
import com.garlenor.scanandpay.DMRUPIReport;
import com.garlenor.scanandpay.DMRUPIReportInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * getNextStartedActivity consumes the intent, while peekNextStartedActivity leaves it queued.
     * The tests peek to read extras before calling next.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup() drives create, start, post-create, resume and visible, so the activity's views
        // and action bar exist when it is returned.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void launcherOpensBothScreensAndBackLeadsHome() {
        // Resolving the launcher intent through the package manager proves that HomePage is the
        // declared launcher, not just that it can be built.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.garlenor");
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(HomePage.class.getName(), launcher.activityInfo.name);
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();

        home.findViewById(R.id.dmr_upi).performClick();
        Intent transfer = shadowOf(home).peekNextStartedActivity();
        assertEquals("8", transfer.getStringExtra("SPTP"));
        DMRUPIActivity upi = next(home, DMRUPIActivity.class);
        assertEquals("UPI Transfer", upi.getSupportActionBar().getTitle().toString());
        // Back is expected to start HomePage explicitly: next needs a started intent, and a plain
        // finish would leave none and fail the test.
        upi.onBackPressed();
        next(upi, HomePage.class);

        home.findViewById(R.id.dmr_upi_report).performClick();
        assertEquals("8", shadowOf(home).peekNextStartedActivity().getStringExtra("SPTP"));
        DMRUPIReportInput input = next(home, DMRUPIReportInput.class);
        assertEquals("UPI Report", input.getSupportActionBar().getTitle().toString());
        input.onBackPressed();
        next(input, HomePage.class);
    }

    @Test
    public void menuOpensReportInputAndBackWalksHome() {
        // Built directly with SPTP "8", the extra HomePage would have supplied, so the menu can be
        // tested without going through HomePage.
        DMRUPIActivity upi = Robolectric.buildActivity(DMRUPIActivity.class, new Intent().putExtra("SPTP", "8")).setup().get();
        shadowOf(upi).clickMenuItem(R.id.iv_upi_report);
        DMRUPIReportInput input = next(upi, DMRUPIReportInput.class);
        // reports is static and shared; clearing it lets DMRUPIReport be built without rows from
        // an earlier search.
        DMRUPIReportInput.reports.clear();
        // Built with no intent at all, so the SPTP "8" checked after back must come from the
        // report screen itself, not from a passed-on extra.
        DMRUPIReport report = Robolectric.buildActivity(DMRUPIReport.class).setup().get();
        report.onBackPressed();
        assertEquals("8", shadowOf(report).peekNextStartedActivity().getStringExtra("SPTP"));
        next(report, DMRUPIReportInput.class);
        input.onBackPressed();
        assertNotNull(next(input, HomePage.class));
    }
}
