/*
 * Fills the media library through Start.mediaLibrary before opening LocalAudioActivity, so the
 * screen should list exactly those two recordings. The test then clicks the first row's image and
 * polls PlayRecordManager.isPlaying until playback starts.
 */
package com.jalriza.quting.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalriza.quting.R;
import com.jalriza.quting.TestServer;
import com.jalriza.quting.player.PlayRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Start;

/** The local audio screen lists the recordings that the phone's media library holds, and plays one. */
@RunWith(RobolectricTestRunner.class)
public class LocalAudioTest {

    @Test
    public void theMediaLibrarysRecordingsAreListedAndOnePlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestServer.get();
        Start.mediaLibrary(app);
        LocalAudioActivity local = Robolectric.buildActivity(LocalAudioActivity.class, new Intent(app, LocalAudioActivity.class)).setup().get();
        RecyclerView list = local.findViewById(R.id.listView);
        // The child count is polled because the list fills after the query, and two children means
        // both rows are laid out.
        TestServer.await("the two recordings", () -> list.getChildCount() == 2);
        assertEquals("晨间鸟鸣", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        // Playback starts from the row's image view, not from a click on the whole row.
        list.getChildAt(0).findViewById(R.id.image).performClick();
        TestServer.await("the recording playing", () -> PlayRecordManager.isPlaying);
    }
}
