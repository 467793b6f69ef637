/*
 * Walks AudioTestActivity through play, pause, resume and stop, reading the state text after each
 * button press or stretch of main-looper time.
 */
package com.miralix.android.view.bestvplaer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.miralix.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own startup work out of this activity test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTestActivityTest {

    @Test
    public void playsTheLiveChannelAndPausesAndStopsIt() {
        // setup takes the activity through create, start and resume, so playback has begun before
        // the first read.
        AudioTestActivity activity = Robolectric.buildActivity(AudioTestActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.txt_state);
        // The channel is reported prepared once the main looper runs.
        assertEquals("播放中..", state.getText().toString());

        // Three seconds of looper time let the progress text appear. Only its prefix is checked,
        // and "0:00:0" matches any position under ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(state.getText().toString().startsWith("正在播放 0:00:0"));

        activity.findViewById(R.id.buttonPlayOrPause).performClick();
        assertEquals("已暂停", state.getText().toString());
        // Two more seconds without a change show that the progress updates no longer overwrite the
        // paused text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("已暂停", state.getText().toString());

        // A second press of the same button resumes playback.
        activity.findViewById(R.id.buttonPlayOrPause).performClick();
        assertEquals("播放中..", state.getText().toString());

        activity.findViewById(R.id.buttonStopPlay).performClick();
        assertEquals("已停止", state.getText().toString());
        // Pressing play/pause after the stop does nothing.
        activity.findViewById(R.id.buttonPlayOrPause).performClick();
        // After the stop, the button leaves the stopped text in place.
        assertEquals("已停止", state.getText().toString());
    }
}
