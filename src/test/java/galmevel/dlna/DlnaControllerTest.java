/*
 * Drives DlnaController against a RendererStandIn bound to the SSDP port 1900. It first starts
 * DLNAService from the intent the controller asked the system for, then waits for the renderer to
 * be discovered and selects it. It then issues play, pause, seek, volume, mute and stop in turn.
 * Every listener appends one labelled line to heard, so the answer to the n-th command is expected
 * at index n and next() waits for it. After several commands the test also reads the state the
 * renderer's SOAP handler stored, such as the transport URI and state.
 */
package galmevel.dlna;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import galmevel.dlna.service.DLNAService;
import galmevel.manager.DlnaController;
import galmevel.manager.callback.player.DevicesListener;
import galmevel.manager.callback.player.MaxVoiceListener;
import galmevel.manager.callback.player.MuteListener;
import galmevel.manager.callback.player.PauseListener;
import galmevel.manager.callback.player.PlayListener;
import galmevel.manager.callback.player.PositionInfoListener;
import galmevel.manager.callback.player.SeekListener;
import galmevel.manager.callback.player.SetMuteListener;
import galmevel.manager.callback.player.SetVoiceListener;
import galmevel.manager.callback.player.StopListener;
import galmevel.manager.callback.player.VoiceListener;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DlnaControllerTest {

    /**
     * Holds the answers in the order the listeners heard them; each entry is a label plus the
     * callback's value, e.g. "play true".
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Waits until an entry exists at that index and returns it; callers pass 0, 1, 2 and so on as
     * they issue commands.
     */
    private Object next(String what, int index) {
        await(what, () -> heard.size() > index);
        return heard.get(index);
    }

    @Test
    public void rendererIsFoundAndControlled() throws Exception {
        // The renderer listens for SSDP searches on 1900, the port SSDP uses.
        RendererStandIn tv = new RendererStandIn(1900);
        Application app = RuntimeEnvironment.getApplication();
        DlnaController dlna = DlnaController.init(app);
        ServiceController<DLNAService> service = null;
        final List<List<Device>> devices = new ArrayList<>();
        dlna.setGetDeviceListener(new DevicesListener() {
            @Override
            public void devices(List<Device> list) {
                devices.add(list);
            }
        });
        dlna.setOnPlayListener(new PlayListener() {
            @Override
            public void OnPlay(boolean ok) {
                heard.add("play " + ok);
            }
        });
        dlna.setOnPauseListener(new PauseListener() {
            @Override
            public void OnPause(boolean ok) {
                heard.add("pause " + ok);
            }
        });
        dlna.setOnSeekListener(new SeekListener() {
            @Override
            public void onSeek(boolean ok) {
                heard.add("seek " + ok);
            }
        });
        dlna.setOnGetPostionInfoListener(new PositionInfoListener() {
            @Override
            public void positionInfo(String position) {
                heard.add("position " + position);
            }
        });
        dlna.setOnSetVoiceListener(new SetVoiceListener() {
            @Override
            public void onSetVoice(boolean ok) {
                heard.add("set voice " + ok);
            }
        });
        dlna.setOnGetCurrentVoiceListener(new VoiceListener() {
            @Override
            public void currentVoice(int voice) {
                heard.add("voice " + voice);
            }
        });
        dlna.setOnMaxVoiceListener(new MaxVoiceListener() {
            @Override
            public void maxVoice(int voice) {
                heard.add("max " + voice);
            }
        });
        dlna.setOnSetMuteListener(new SetMuteListener() {
            @Override
            public void onSetMute(boolean ok) {
                heard.add("set mute " + ok);
            }
        });
        dlna.setOnGetMuteListener(new MuteListener() {
            @Override
            public void mute(String mute) {
                heard.add("mute " + mute);
            }
        });
        dlna.setOnStopListener(new StopListener() {
            @Override
            public void onStop(boolean ok) {
                heard.add("stop " + ok);
            }
        });
        try {
            dlna.startDLNAService();
            // the system starts the service the SDK asked for
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(DLNAService.class.getName(), started.getComponent().getClassName());
            service = Robolectric.buildService(DLNAService.class, started).create().startCommand(0, 1);

            // getRenderDevices is asked again on each poll, because its listener may report an
            // empty list before discovery has found the renderer.
            await("renderer found", () -> {
                dlna.getRenderDevices();
                return !devices.isEmpty() && !devices.get(devices.size() - 1).isEmpty();
            });
            Device renderer = devices.get(devices.size() - 1).get(0);
            // The name comes from the description the renderer serves at /desc.xml.
            assertEquals("Living Room TV", renderer.getFriendlyName());
            dlna.selectDevice(renderer);

            VideoItem video = new VideoItem(10001);
            video.setUrl("http://127.0.0.1:18080/hls/10001/index.m3u8");
            dlna.play(video);
            assertEquals("play true", next("play", 0));
            // The renderer stores CurrentURI on SetAVTransportURI and sets its state to STOPPED.
            // Only a later Play moves it to PLAYING, so both calls must have arrived.
            assertEquals(video.getUrl(), tv.uri);
            assertEquals("PLAYING", tv.transportState);

            dlna.pause();
            assertEquals("pause true", next("pause", 1));
            assertEquals("PAUSED_PLAYBACK", tv.transportState);
            // The renderer keeps the seek target as its position, and GetPositionInfo hands it
            // back as RelTime, giving "position 0:00:10".
            dlna.seekTo("0:00:10");
            assertEquals("seek true", next("seek", 2));
            dlna.getPositionInfo();
            assertEquals("position 0:00:10", next("position", 3));

            dlna.setVoice(35);
            assertEquals("set voice true", next("set voice", 4));
            dlna.getVoice();
            assertEquals("voice 35", next("voice", 5));
            dlna.getMaxVoiceValue();
            // 60 is the Volume maximum in the renderer's /rc.xml description, not a value any
            // command set.
            assertEquals("max 60", next("max", 6));
            // Mute goes out as the string "1" and comes back unchanged as CurrentMute.
            dlna.setMute("1");
            assertEquals("set mute true", next("set mute", 7));
            dlna.getMute();
            assertEquals("mute 1", next("mute", 8));

            dlna.stop();
            assertEquals("stop true", next("stop", 9));
            assertEquals("STOPPED", tv.transportState);
        } finally {
            // service is still null if the test failed before the DLNA service was built, so only
            // a built service is destroyed.
            if (service != null) {
                service.destroy();
            }
            dlna.release();
            tv.close();
        }
    }
}
