package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import galmevel.bean.AdEntity;
import galmevel.manager.callback.RequestResultListener;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRequestControllerTest {

    @Test
    public void adsComeBackAndTheirMaterialIsCachedLocally() throws Exception {
        StubServer.start();
        // The ad list (setting galmevel_ad_url) is not served by the stand-in server; this small
        // server answers it for channel 5, pointing at material the stand-in server serves.
        final List<String> asked = new ArrayList<>();
        HttpServer adServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 18081), 0);
        adServer.createContext("/galmevel/ad", ex -> {
            asked.add(ex.getRequestURI().getQuery());
            byte[] body = ("{\"ads\":[{\"url\":\"" + StubServer.BASE + "/img/ad5.png\",\"name\":\"ad\","
                    + "\"type\":1,\"tf_id\":9}]}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        adServer.start();
        AdRequestController ads = AdRequestController.getInstance(RuntimeEnvironment.getApplication());
        final List<List<AdEntity>> results = new ArrayList<>();
        RequestResultListener listener = new RequestResultListener() {
            @Override
            public void onRequestResult(List<AdEntity> list) {
                results.add(list);
            }

            @Override
            public void onErrorResult(String msg) {
            }
        };
        try {
            ads.requestAd(5, 1, listener);
            await("ad list", () -> results.size() == 1);
            assertTrue(asked.get(0), asked.get(0).startsWith("channel_id=5&show_type=1"));
            assertEquals(StubServer.BASE + "/img/ad5.png", results.get(0).get(0).getUrl());

            // once the material is downloaded, the ad comes back with the local file
            await("material cached", () -> {
                int before = results.size();
                ads.requestAd(5, 1, listener);
                await("ad list", () -> results.size() > before);
                return !results.get(results.size() - 1).get(0).getUrl().startsWith("http");
            });
            File material = new File(results.get(results.size() - 1).get(0).getUrl());
            assertTrue(material.length() > 0);
        } finally {
            ads.release();
            adServer.stop(0);
        }
    }
}
