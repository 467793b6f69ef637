/*
 * Requests ads from AdRequestController against the stub server and waits on a listener that
 * records every answer. The first answer must point at the remote image. Repeating the request
 * must then, once the image has been downloaded, return the same ad with a local file path that
 * holds data. The controller is released in finally.
 */
package galmevel.manager;

import static galmevel.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import galmevel.bean.AdEntity;
import galmevel.manager.callback.RequestResultListener;

import java.io.File;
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
        AdRequestController ads = AdRequestController.getInstance(RuntimeEnvironment.getApplication());
        // Each callback adds one list, so the number of lists counts the answers received.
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
            // The first answer comes before any download, so its URL is still the remote http one.
            assertEquals(StubServer.BASE + "/img/ad_spring.png", results.get(0).get(0).getUrl());

            // once the material is downloaded, the ad comes back with the local file
            await("material cached", () -> {
                int before = results.size();
                ads.requestAd(5, 1, listener);
                await("ad list", () -> results.size() > before);
                return !results.get(results.size() - 1).get(0).getUrl().startsWith("http");
            });
            // The non-http URL is used as a file path, and a length above 0 shows the image was
            // really written.
            File material = new File(results.get(results.size() - 1).get(0).getUrl());
            assertTrue(material.length() > 0);
        } finally {
            ads.release();
        }
    }
}
