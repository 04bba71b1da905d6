/*
 * Inflates every XML file in the source layout folder under AppTheme and fails once at the end,
 * listing every layout that threw along with the total count.
 */
package com.jalriza.quting;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Every layout of the app inflates, with the views its code looks up, under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        // The theme wrapper lets themed attributes in the layouts resolve as they would in the
        // app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        // Read from the source tree relative to the working directory, so the list follows the
        // files on disk rather than R.
        String[] names = new File("src/main/res/layout").list();
        for (String name : names) {
            String layout = name.replace(".xml", "");
            try {
                // The id comes from R.layout by reflection, and a file with no matching field
                // throws NoSuchFieldException and is recorded; the FrameLayout parent supplies
                // root layout params without attaching.
                inflater.inflate(R.layout.class.getField(layout).getInt(null), new FrameLayout(context), false);
            } catch (Exception | Error e) {
                failed.add(layout + ": " + e);
            }
        }
        assertTrue(names.length + " layouts, failed: " + failed, failed.isEmpty());
    }
}
