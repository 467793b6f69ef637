/*
 * Robolectric tests for IMController against a stub ChatServer started on port 18888 before each
 * test and closed after it. open stores the session and user in ControllerApplication, creates a
 * controller, attaches a Recorder and connects. The Recorder turns each callback into an entry in
 * the shared events, messages or online list, which the tests poll with await, since the callbacks
 * come from the socket side. The order used is connect, then loginSocket for a room, then
 * requestUserList or sendMessage. SPUtils values such as "userid" and "name" are shared by every
 * controller built on the same application.
 */
package com.miralix.tvgeek.business.cinema.socket.core;

import android.app.Application;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.listener.OnChatRoomListener;
import com.miralix.tvgeek.business.cinema.socket.config.ChatAction;
import com.miralix.tvgeek.business.cinema.socket.message.CommonPlayBean;
import com.miralix.tvgeek.business.cinema.socket.message.LoginBean;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubchat.ChatServer;

import static com.miralix.tv.controller.ControllerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cinema room's chat: the socket to the chat server (address from the tvgeek_im settings),
 * room login, the online list, and a message sent and received back as the user's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMControllerTest {

    /**
     * A new server per test, so no room or login state carries over between tests.
     */
    private ChatServer server;
    private IMController controller;
    /**
     * Copy-on-write lists let callbacks add entries while the test thread reads them in its await
     * conditions.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<MultiMessage> messages = new CopyOnWriteArrayList<>();
    private final List<UserInfoBean> online = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ChatServer(18888).start();
    }

    @After
    public void tearDown() throws Exception {
        // controller stays null if open threw before assignment, so only a created controller is
        // destroyed.
        if (controller != null) {
            controller.onDestroy();
        }
        server.close();
    }

    private IMController open(final Application app, String session) throws Exception {
        // The session given here decides whether room login is accepted; the empty session in
        // loginWithoutASessionIsRefused is refused.
        ControllerApplication.setControllerApplication(app, session, "tester");
        final IMController im = new IMController(app);
        im.setOnChatRoomListener(new Recorder(app));
        im.connect();
        // Stops waiting on either outcome, so open returns for both a reachable and an unreachable
        // server; the tests assert which one happened.
        await(() -> events.contains("connected") || events.contains("connect failed"), 5000);
        return im;
    }

    @Test
    public void loggedInMemberSeesTheRoomAndItsOwnMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = open(app, "session-1");
        assertTrue(events.contains("connected"));

        // Login and the room join are both needed before the member list or chat can be used in
        // room "r7".
        controller.loginSocket("r7");
        await(() -> events.contains("login") && events.contains("joined"), 5000);
        // The user id comes from Recorder.onLoginSuccess, which saved the id the server assigned.
        String userId = SPUtils.getStringType(app, "userid");
        assertFalse(userId.isEmpty());
        // The first recorded message is the member's own join event.
        assertEquals(ChatAction.JOIN_ROOM, messages.get(0).getChatAction());
        assertTrue(messages.get(0).isOwnMessage());

        // Asks for the online list with the member's own id; the reply fills online through
        // onGetOnlinesSuccess.
        controller.requestUserList(userId);
        await(() -> !online.isEmpty(), 5000);
        // Only this one member is in the room, so the list holds just this user.
        assertEquals(1, online.size());
        assertEquals(userId, online.get(0).getUserId());

        // The chat server sends the message back to the room, so it arrives as the second recorded
        // message.
        controller.sendMessage("r7", "大家好");
        await(() -> messages.size() == 2, 5000);
        MultiMessage chat = messages.get(1);
        assertEquals(ChatAction.SNED_MESSAGE, chat.getChatAction());
        assertEquals("大家好", chat.getMessage());
        assertTrue(chat.isOwnMessage());
    }

    @Test
    public void anotherMembersJoinLeavesTheMembersOwnNameOnItsMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name is stored before login so Alice's join carries it.
        SPUtils.putStringType(app, "name", "Alice");
        controller = open(app, "session-1");
        controller.loginSocket("r7");
        await(() -> events.contains("login") && events.contains("joined"), 5000);

        // Bob joins the room from another phone (his name is that phone's)
        IMController other = new IMController(app);
        // The second controller ignores login, join and chat-list events, so only the first
        // controller's messages are recorded. It also skips onLoginSuccess, so the stored userid
        // stays Alice's.
        other.setOnChatRoomListener(new Recorder(app) {
            @Override
            public void onLoginSuccess(LoginBean loginBean) {
            }

            @Override
            public void onConnectSuccess() {
                // A distinct event name keeps this connect apart from the first controller's
                // "connected".
                events.add("other connected");
            }

            @Override
            public void onJoinChatRoom(MultiMessage multiMessage) {
            }

            @Override
            public void onUpdataChatList(MultiMessage multiMessage) {
            }
        });
        try {
            other.connect();
            await(() -> events.contains("other connected"), 5000);
            // Both controllers read "name" from the same SPUtils store, so Bob's name is set only
            // around his login and restored straight after it.
            SPUtils.putStringType(app, "name", "Bob");
            other.loginSocket("r7");
            SPUtils.putStringType(app, "name", "Alice");
            // The second message seen by Alice's controller is Bob's join, carrying the name that
            // was stored while he logged in.
            await(() -> messages.size() == 2, 5000);
            assertEquals("Bob", messages.get(1).getNickName());

            // Sent after Bob's join, this checks that his name did not replace Alice's on her own
            // messages.
            controller.sendMessage("r7", "hi");
            await(() -> messages.size() == 3, 5000);
            assertEquals("hi", messages.get(2).getMessage());
            assertEquals("Alice", messages.get(2).getNickName());
        } finally {
            // The second controller is destroyed even on failure; tearDown knows only about
            // controller.
            other.onDestroy();
        }
    }

    @Test
    public void loginWithoutASessionIsRefused() throws Exception {
        // An empty session is stored for the user before connecting.
        controller = open(RuntimeEnvironment.getApplication(), "");
        controller.loginSocket("r7");
        await(() -> events.contains("login failed"), 5000);
        assertTrue(events.contains("login failed"));
        // A refused login must not join the room.
        assertFalse(events.contains("joined"));
    }

    @Test
    public void noChatServerReportsTheFailedConnection() throws Exception {
        // The server is closed before connecting, so open's wait ends on "connect failed".
        server.close();
        controller = open(RuntimeEnvironment.getApplication(), "session-1");
        assertTrue(events.contains("connect failed"));
    }

    /** Does what the room screen does with each event, and records it. */
    private class Recorder implements OnChatRoomListener {
        /**
         * Used to reach SPUtils, as the room screen stores values there.
         */
        private final Application app;

        Recorder(Application app) {
            this.app = app;
        }

        @Override
        public void onLoginSuccess(LoginBean loginBean) {
            // Saves the server's user id where requestUserList's caller later reads it.
            SPUtils.putStringType(app, "userid", loginBean.getData().getUserid());
            events.add("login");
        }

        @Override
        public void onLoginFailed() {
            events.add("login failed");
        }

        @Override
        public void onGetOnlinesSuccess(List<UserInfoBean> userInfos) {
            // Adds every reported member, so repeated replies would grow the list.
            online.addAll(userInfos);
        }

        @Override
        public void onGetOnlinesFailed() {
            events.add("no onlines");
        }

        @Override
        public void onDisConnected(int code, String reason) {
            events.add("disconnected");
        }

        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }

        @Override
        public void onConnectFailed() {
            events.add("connect failed");
        }

        @Override
        public void onJoinChatRoom(MultiMessage multiMessage) {
            // A join is both an event for the await conditions and the first entry in messages.
            events.add("joined");
            messages.add(multiMessage);
        }

        @Override
        public void onLeaveChatRoom(MultiMessage multiMessage) {
            events.add("left");
        }

        @Override
        public void onUpdataChatList(MultiMessage multiMessage) {
            // Chat messages are recorded without an event, so tests wait on the size of messages
            // instead.
            messages.add(multiMessage);
        }

        @Override
        public void onQuitRoom(int code) {
            events.add("quit " + code);
        }

        /**
         * The playback and play-list callbacks are not exercised by these tests and record
         * nothing.
         */
        @Override
        public void onSendMultiMessage(int type, String content) {
        }

        @Override
        public void onQuestPlaySuccess(CommonPlayBean commonPlayBean) {
        }

        @Override
        public void onQuestPlayfailed() {
        }

        @Override
        public void onGetVideoListSuccess(List<EnterRoomBean.PlayListBean> playListBeanList) {
        }
    }
}
