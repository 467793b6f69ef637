package galmevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Waits for the SDK's background threads while running the main looper (its clock 50 ms a step)
 * until a result arrives.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static void await(String what, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (done.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /** Makes mobile data (UMTS) the phone's active network; the caller sends the connectivity broadcast where it needs one. */
    public static void onMobileData() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
    }

    /** The analytics posts (app.gif) the stand-in server has taken in so far. */
    public static List<JsonObject> trackerPosts() throws Exception {
        Field storeField = StubServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(null);
        Field uploadsField = store.getClass().getDeclaredField("uploads");
        uploadsField.setAccessible(true);
        List<JsonObject> posts = new ArrayList<>();
        synchronized (store) {
            for (Object o : (List<?>) uploadsField.get(store)) {
                JsonObject j = (JsonObject) o;
                if ("analytics".equals(j.get("kind").getAsString())) {
                    posts.add(j);
                }
            }
        }
        return posts;
    }
}
