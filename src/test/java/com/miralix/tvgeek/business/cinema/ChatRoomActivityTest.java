package com.miralix.tvgeek.business.cinema;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerTestSupport;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.fragment.SelectVideoFragment;
import com.miralix.tvgeek.business.player.IJKVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Building a cinema room: the room's video picked from the module's video tabs creates the room on
 * the server and opens it; the room's player plays that video from the server's HLS stream, the chat
 * greets the user by nickname, and a chat message goes through the chat server and comes back into
 * the room's chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRoomActivityTest {

    @Before
    public void setUp() throws Exception {
        ControllerTestSupport.signIn();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void builtRoomOpensAndItsChatGoesThroughTheChatServer() throws Exception {
        BuildRoomActivity build = Robolectric.buildActivity(BuildRoomActivity.class).setup().get();
        RecyclerView[] videos = new RecyclerView[1];
        await(() -> {
            for (Fragment f : build.getSupportFragmentManager().getFragments()) {
                if (f instanceof SelectVideoFragment && f.getView() != null && f.getUserVisibleHint()) {
                    videos[0] = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                }
            }
            return videos[0] != null && videos[0].getAdapter() != null && videos[0].getAdapter().getItemCount() > 0;
        });
        View first = laidOut(videos[0]).findViewHolderForAdapterPosition(0).itemView;
        String title = ((TextView) first.findViewById(R.id.tv_channel_name)).getText().toString();
        first.findViewById(R.id.btn_change).performClick();
        await(() -> shadowOf(build).peekNextStartedActivity() != null);
        Intent next = shadowOf(build).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), next.getComponent().getClassName());
        // the phone's decoder knows the server's stream of the room's video (3 segments of 2 s), and no other source
        String video = ((EnterRoomBean) next.getSerializableExtra("enterRoomBean")).getPlayerId();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubServer.BASE + "/hls/" + video + "/index.m3u8")), new ShadowMediaPlayer.MediaInfo(6000, 0));

        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get();
        assertEquals(title, ((TextView) room.findViewById(R.id.tv_room_info)).getText().toString());
        IJKVideoView player = (IJKVideoView) room.findViewById(R.id.media_video_view);
        await(player::isPlaying);
        assertTrue(player.isPlaying());
        RecyclerView messages = (RecyclerView) room.findViewById(R.id.rv_chat_list);
        // the room's login answer and join notice come from the chat server
        await(() -> messages.getAdapter().getItemCount() > 0);
        assertEquals("欢迎Demo进入放映室", ((TextView) laidOut(messages).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_join_room)).getText().toString());
        int before = messages.getAdapter().getItemCount();

        room.findViewById(R.id.shape_btn_show_dialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View input = ShadowDialog.getLatestDialog().findViewById(R.id.et_message);
        assertNotNull(input);
        ((EditText) input).setText("hello room");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        await(() -> messages.getAdapter().getItemCount() > before);
        View sent = laidOut(messages).findViewHolderForAdapterPosition(messages.getAdapter().getItemCount() - 1).itemView;
        assertEquals("hello room", ((TextView) sent.findViewById(R.id.tv_message)).getText().toString());

        // joining a room after watching this one: the new room's player takes over from the old one
        IJKVideoView joined = (IJKVideoView) Robolectric.buildActivity(ChatRoomActivity.class, next).setup().get()
                .findViewById(R.id.media_video_view);
        await(joined::isPlaying);
        assertTrue(joined.isPlaying());
        assertFalse(player.isPlaying());
    }
}
