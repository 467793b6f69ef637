/*
 * Runs the TV side and the phone side of the connect SDK in one Robolectric process against the
 * stub server, and walks one session in order: discovery, connect, cast, volume, mute, a custom
 * action, user data, stop and disconnect. The TV side is the service that SDK init starts, driven
 * by a ServiceController; the phone side is the ConnectManager built on a set-up activity.
 * Callbacks append to plain lists, and each step polls those lists, the activities the TV starts
 * or the audio stream until the expected effect appears. The finally block stops the phone
 * service, releases the manager and destroys the TV service even when an assertion fails.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static galmevel.SdkTestSupport.onLoopbackWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import galmevel.connect.Action;
import galmevel.connect.Device;
import galmevel.connect.DeviceController;
import galmevel.connect.DeviceManager;
import galmevel.connect.tv.DeviceService;
import galmevel.connect.tv.DialogActivity;
import galmevel.ishipinsdk.GalmevelSdk;
import galmevel.manager.callback.connect.ConnectListener;
import galmevel.manager.callback.connect.DeviceListListener;
import galmevel.manager.callback.connect.DisconnectListener;
import galmevel.model.VideoItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectManagerTest {

    /**
     * The one application shared by both sides, so activities started by the TV service are read
     * from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls until an activity start has been recorded and returns it; getNextStartedActivity
     * consumes the entry, so successive calls return the starts in order. The one-element array
     * carries the intent out of the lambda, which may only capture effectively final locals.
     */
    private Intent nextStartedActivity(String what) {
        final Intent[] next = new Intent[1];
        await(what, () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void phoneFindsTheTvOnThisMachineAndCastsToIt() throws Exception {
        StubServer.start();
        onLoopbackWifi();

        // TV side: the SDK init starts the device service
        GalmevelSdk.initSDK(app);
        // The first service start recorded after init must be DeviceService, and the same intent
        // builds it so the service sees what init put in it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeviceService.class.getName(), started.getComponent().getClassName());
        // create then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, as after a real startService.
        ServiceController<DeviceService> tv = Robolectric.buildService(DeviceService.class, started).create()
                .startCommand(0, 1);
        final List<Action> custom = new ArrayList<>();
        tv.get().setCustomActionListener(custom::add);

        // phone side
        final ConnectManager phone = ConnectManager.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        final List<List<Device>> found = new ArrayList<>();
        final List<String> heard = new ArrayList<>();
        // Every search result is recorded, and searching is switched off on each callback so the
        // polling loop below decides when to search again.
        phone.setAvailableDeviceListener(new DeviceListListener() {
            @Override
            public void onAvailableDevices(List<Device> devices, String history) {
                found.add(devices);
                phone.setIsSearching(false);
            }
        });
        phone.setConnectListener(new ConnectListener() {
            @Override
            public void onConnectSuccess() {
                heard.add("connected");
            }

            @Override
            public void onConnectFailed() {
                heard.add("failed");
            }
        });
        phone.setDisconnectListener(() -> heard.add("disconnected"));
        try {
            // While the latest result is missing or empty, each poll asks for another manual
            // search, so discovery is retried until a non-empty list arrives; the first device of
            // that list is used.
            await("tv found", () -> {
                if (!found.isEmpty() && !found.get(found.size() - 1).isEmpty()) {
                    return true;
                }
                phone.requestStartSearch("manualSearch");
                return false;
            });
            Device device = found.get(found.size() - 1).get(0);
            assertTrue(device.getName(), device.getName().endsWith("[127.0.0.1]"));

            // A connect is checked on both sides: the phone listener hears "connected", and the TV
            // starts DialogActivity with action "connect".
            phone.requestConnect(device);
            await("connected", () -> heard.contains("connected"));
            Intent connectDialog = nextStartedActivity("connect dialog");
            assertEquals(DialogActivity.class.getName(), connectDialog.getComponent().getClassName());
            assertEquals("connect", connectDialog.getAction());
            DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, connectDialog).setup().get();
            // The message view id is looked up by name at run time with getIdentifier, and its
            // text must be the connected message.
            assertEquals("已连接", ((TextView) ShadowDialog.getLatestDialog().findViewById(
                    dialog.getResources().getIdentifier("galmevel_tv_dialog_message", "id", dialog.getPackageName())))
                    .getText().toString());

            // The TV answers the cast by starting its player activity, with the channel id 10001
            // passed as an int extra.
            VideoItem video = new VideoItem(10001);
            video.setType(80);
            video.setUrl("http://127.0.0.1:18080/hls/10001/index.m3u8");
            phone.requestTransfer(video);
            Intent play = nextStartedActivity("tv player");
            assertEquals("galmevel.intent.action.activity.player1", play.getAction());
            assertEquals(10001, play.getIntExtra("channel_id", 0));

            // The volume request is checked by its effect on the TV, polling the music stream
            // until it reads 5.
            AudioManager audio = app.getSystemService(AudioManager.class);
            phone.requestSetVolumn(5);
            await("tv volume", () -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5);

            // the TV answers mute on the wire; the phone's controller reads it back as a mute response
            Field controllerField = DeviceManager.class.getDeclaredField("mController");
            // mController is private in DeviceManager, so reflection opens it to attach a listener
            // for the answers the phone receives.
            controllerField.setAccessible(true);
            final List<Action> responses = new ArrayList<>();
            ((DeviceController) controllerField.get(DeviceManager.getInstance(app)))
                    .setOnActionResponseListener(responses::add);
            phone.executeCustomAction(Action.newInstance("mute"));
            await("mute answer", () -> !responses.isEmpty());
            assertEquals("mute", responses.get(0).getType());
            assertEquals(Boolean.TRUE, responses.get(0).getResponse().getValue());

            // The TV's custom action listener must get the same type and the string argument "on".
            Action pip = Action.newInstance("picture_in_picture");
            pip.setStringArg("on");
            phone.executeCustomAction(pip);
            await("custom action", () -> !custom.isEmpty());
            assertEquals("picture_in_picture", custom.get(0).getType());
            assertEquals("on", custom.get(0).getStringArg());

            // the phone's user data reaches the TV with the user in it
            final List<Action> received = new ArrayList<>();
            // The TV device's action listener is swapped for one that only records, so the raw
            // user-data action can be read; its string argument is JSON holding message type, user
            // name and user id.
            tv.get().mDevice.setOnActionListener(action -> {
                received.add(action);
                return null;
            });
            DialogActivity.DeviceInfo user = new DialogActivity.DeviceInfo();
            user.id = 7;
            user.name = "Lin";
            DeviceManager.getInstance(app).sendUserData(user);
            await("user data", () -> !received.isEmpty());
            JSONObject userData = new JSONObject(received.get(0).getStringArg());
            assertEquals(DialogActivity.MESSAGE_TYPE_USER, userData.getString(DialogActivity.J_MESSAGE_TYPE));
            assertEquals("Lin", userData.getString(DialogActivity.J_KEY_USER_NAME));
            assertEquals(7, userData.getInt(DialogActivity.J_KEY_USER_ID));
            // Puts the service back as the action listener so the stop and disconnect steps still
            // reach it.
            tv.get().mDevice.setOnActionListener(tv.get());

            // Exiting media makes the TV start the player activity again, with "stop" under the
            // extra named after the Action class.
            phone.requestExitMedia();
            Intent stop = nextStartedActivity("tv stop");
            assertEquals("galmevel.intent.action.activity.player1", stop.getAction());
            assertEquals("stop", stop.getStringExtra(Action.class.getSimpleName()));

            // The disconnect is seen on the phone listener and as a "message" dialog whose json
            // extra holds the disconnect message type.
            phone.requestDisconnect();
            await("disconnected", () -> heard.contains("disconnected"));
            Intent disconnectDialog = nextStartedActivity("disconnect dialog");
            assertEquals("message", disconnectDialog.getAction());
            assertTrue(disconnectDialog.getStringExtra("json").contains(DialogActivity.MESSAGE_TYPE_DISCONNECT));
        } finally {
            phone.requestStopService();
            phone.release();
            tv.destroy();
        }
    }
}
