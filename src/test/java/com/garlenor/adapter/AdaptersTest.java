/*
 * Robolectric tests for the list adapters. One set checks which ListItem or OptionItem field each
 * adapter shows, in both the closed view and the drop-down view. The other checks
 * SearchableStringAdapter's filter, which runs off the main thread and publishes on the main
 * looper, so the test pumps the looper until the result arrives.
 */
package com.garlenor.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allmodulelib.model.ListItem;
import com.allmodulelib.model.OptionItem;
import com.garlenor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Uses a real Spinner as parent and compares position 0's closed and drop-down views, so an
     * adapter that fills only one of them fails. Both layouts must have R.id.desc.
     */
    private String shown(ArrayAdapter<?> adapter) {
        Spinner spinner = new Spinner(context);
        spinner.setAdapter(adapter);
        String closed = ((TextView) adapter.getView(0, null, spinner).findViewById(R.id.desc)).getText().toString();
        assertEquals(closed, ((TextView) adapter.getDropDownView(0, null, spinner).findViewById(R.id.desc)).getText().toString());
        return closed;
    }

    @Test
    public void eachAdapterShowsItsField() {
        // One item with three distinct strings, so the text shown identifies which field each
        // adapter reads.
        ArrayList<ListItem> items = new ArrayList<>(Arrays.asList(new ListItem("name", "label", "description")));
        assertEquals("name", shown(new ItemNameAdapter(context, R.layout.listview_raw, items)));
        assertEquals("label", shown(new ItemListAdapter(context, R.layout.listview_raw, items)));
        assertEquals("description", shown(new ItemDescAdapter(context, R.layout.listview_raw, items)));
        ArrayList<OptionItem> options = new ArrayList<>(Arrays.asList(new OptionItem("option")));
        assertEquals("option", shown(new OptionItemAdapter(context, R.layout.listview_raw, options)));
    }

    private static List<String> filtered(SearchableStringAdapter adapter, String text) throws InterruptedException {
        // A one-element array lets the lambda set the flag while the variable stays effectively
        // final.
        boolean[] published = {false};
        adapter.getFilter().filter(text, count -> published[0] = true);
        // Waits up to 500 rounds of 10 ms, about 5 seconds, idling the main looper so the
        // published result is applied. If it never arrives, the current contents are returned and
        // the asserts fail.
        for (int i = 0; i < 500 && !published[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add(adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void searchKeepsEntriesContainingTheText() throws Exception {
        SearchableStringAdapter adapter = new SearchableStringAdapter(context, R.layout.listview_raw, R.id.desc,
                new ArrayList<>(Arrays.asList("Success", "Under Queue", "Refunded")));
        // Matching ignores case and looks for a substring: "UND" matches "Under Queue" and the
        // "und" inside "Refunded", but not "Success".
        assertEquals(Arrays.asList("Under Queue", "Refunded"), filtered(adapter, "UND"));
        // No entry contains "xyz", so the adapter shows nothing.
        assertEquals(Arrays.asList(), filtered(adapter, "xyz"));
        // Runs after the empty "xyz" result, so getting all three back shows each filter starts
        // from the full original list, not the previous result.
        assertEquals(Arrays.asList("Success", "Under Queue", "Refunded"), filtered(adapter, ""));
    }
}
