/*
 * Checks that the TV player action resolves to RemotePlayerActivity, that a channel sent with it
 * plays its URL in the activity's video view, and that a later intent carrying the stop action
 * makes the running activity finish.
 */
package galmevel.ishipinsdk.connect.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.VideoView;

import galmevel.connect.Action;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemotePlayerActivityTest {
    /**
     * Only the action is set when resolving, so the manifest must declare this action for
     * RemotePlayerActivity without any category.
     */
    private static final String ACTION_PLAYER = "galmevel.intent.action.activity.player1";

    @Test
    public void tvPlayerIntentPlaysTheChannelUntilStop() {
        Application app = RuntimeEnvironment.getApplication();
        Intent play = new Intent(ACTION_PLAYER);
        ResolveInfo target = app.getPackageManager().resolveActivity(play, 0);
        // Resolving with flags 0 against the package manager is what ties the action string to the
        // activity class.
        assertEquals(RemotePlayerActivity.class.getName(), target.activityInfo.name);

        VideoItem channel = new VideoItem(7);
        channel.setName("News");
        channel.setType(80);
        channel.setUrl("http://127.0.0.1:18080/media/news.mp4");
        // Setting the resolved class name makes the intent explicit, so buildActivity starts
        // exactly that activity with the channel under the "channel" key.
        play.setClassName(app, target.activityInfo.name).putExtra("channel", channel);
        ActivityController<RemotePlayerActivity> controller =
                Robolectric.buildActivity(RemotePlayerActivity.class, play).setup();
        RemotePlayerActivity activity = controller.get();

        // The view id is looked up at runtime by type and name through ResourceIdResolver, the
        // same way every test here finds views.
        VideoView videoView = activity.findViewById(
                ResourceIdResolver.getInstance(activity).execute("id", "videoView"));
        assertEquals("http://127.0.0.1:18080/media/news.mp4", shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        Intent stop = new Intent(ACTION_PLAYER).putExtra(Action.class.getSimpleName(), "stop");
        // newIntent hands the stop intent to the instance that is already running, so the test
        // sees that same activity react.
        controller.newIntent(stop);
        // finish has been called, but the controller has not driven the lifecycle on to destroy,
        // so the activity is finishing and not yet destroyed.
        assertTrue(activity.isFinishing());
        assertFalse(activity.isDestroyed());
    }
}
