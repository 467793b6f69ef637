package galmevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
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

    /**
     * Puts the phone on Wi-Fi whose address is this machine's loopback, where the TV side runs too, with the
     * permissions the SDK's device search asks for.
     */
    public static void onLoopbackWifi() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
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
