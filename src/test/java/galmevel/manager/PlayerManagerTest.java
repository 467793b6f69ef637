/*
 * Checks PlayerManager both ways through the default EventBus: its control calls post REQUEST
 * PlayerEvents that a subscriber receives, and INFO posts from PlayerEventPoster reach the
 * registered listeners and set the lock state. Nothing is awaited, so the assertions expect each
 * event to be delivered on the posting thread before the post returns. PlayerSide is unregistered
 * in finally so the shared bus does not keep it.
 */
package galmevel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.greenrobot.event.EventBus;
import galmevel.bean.PlaybackEntity;
import galmevel.event.PlayerEventPoster;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.PlayerEvent;
import galmevel.manager.callback.PlayerExitListener;
import galmevel.manager.callback.PlayerLockListener;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerManagerTest {

    /** Stands where the player screen subscribes for the manager's requests. */
    public static class PlayerSide {
        /**
         * Keeps only REQUEST events; onEvent is the method EventBus of this package calls for
         * subscribers.
         */
        final List<PlayerEvent> requests = new ArrayList<>();

        public void onEvent(PlayerEvent event) {
            if (event.getType() == BaseEvent.EventType.REQUEST) {
                requests.add(event);
            }
        }
    }

    @Test
    public void requestsReachThePlayerAndInfoReachesTheListeners() {
        PlayerManager m = PlayerManager.init(RuntimeEnvironment.getApplication());
        PlayerSide player = new PlayerSide();
        EventBus.getDefault().register(player);
        final List<String> heard = new ArrayList<>();
        m.registerPlayerInfoListener(new PlayerExitListener() {
            @Override
            public void onPlayerExit(PlaybackEntity e) {
                heard.add("exit " + e.getResItem().getId());
            }

            @Override
            public void onProgressUpdate(PlaybackEntity e) {
                heard.add("progress " + e.getResItem().getId());
            }
        });
        m.registerPlayerLockChangeListener(new PlayerLockListener() {
            @Override
            public void onPlayerLockStateChanged(boolean locked) {
                heard.add("locked " + locked);
            }
        });
        try {
            // Four calls give four requests in order; seekTo posts the start action with channel
            // position 42, and seekBackForward(10) posts a seek with seek time -10.
            m.seekTo(42);
            m.seekBackForward(10);
            m.pauseOrResumePlay();
            m.stop();
            List<String> types = new ArrayList<>();
            for (PlayerEvent e : player.requests) {
                types.add(e.getEventHandleType());
            }
            assertEquals(Arrays.asList("action_player_start", "action_player_seek",
                    "action_pause_or_play", "action_player_stop"), types);
            assertEquals(42, player.requests.get(0).getData().getChannelPosition());
            assertEquals(-10, player.requests.get(1).getData().getSeekTime());

            // Type 80 is the on-demand item and type 30 the live one; only the exit of item 5 must
            // reach onPlayerExit, and the live item's exit must produce no callback.
            VideoItem vod = new VideoItem(5);
            vod.setType(80);
            VideoItem live = new VideoItem(6);
            live.setType(30);
            PlayerEventPoster poster = PlayerEventPoster.getInstance();
            poster.postCurrentChannelInfo(new PlaybackEntity(vod), "player", BaseEvent.EventType.INFO);
            poster.postPlayerLocked("player");
            poster.postPlayerExitInfo(new PlaybackEntity(live), "player");
            poster.postPlayerExitInfo(new PlaybackEntity(vod), "player");
            // Lock state is checked between the lock and unlock posts.
            assertTrue(m.isLocked());
            poster.postPlayerUnlocked("player");
            assertEquals(Arrays.asList("progress 5", "locked true", "exit 5", "locked false"), heard);
        } finally {
            EventBus.getDefault().unregister(player);
        }
    }
}
