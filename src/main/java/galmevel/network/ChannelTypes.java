/*
 * Keeps one process-wide instance. When it is created, it registers a connectivity receiver on the
 * application context; on each broadcast it classifies the network again through isConnected and
 * passes the result to every registered listener. isConnected and getTheChannelType are static and
 * need no instance; listeners are notified only after getInstance has run.
 */
package galmevel.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity monitor of the SDK: tells the current network type, hands each change to its
 * NetworkStateListeners, and names the channel type that play history is kept under.
 */
public class ChannelTypes {

    /** LOCAL_TYPE: downloaded copies; Public_Type: played over the network; NO_TYPE: none. */
    public enum ChannelType {
        LOCAL_TYPE, NO_TYPE, Public_Type
    }

    public enum NetType {
        NET_NO, NET_WIFI, NET_2G, NET_3G, NET_4G
    }

    private static ChannelTypes mInstance;

    private final List<NetworkStateListener> mListeners = new ArrayList<NetworkStateListener>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetType type = isConnected(context);
            // Loops over a copy, so a listener may add or remove listeners while being notified
            // without breaking the loop.
            for (NetworkStateListener listener : new ArrayList<NetworkStateListener>(mListeners)) {
                listener.onNetworkState(type);
            }
        }
    };

    private ChannelTypes(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // API 33 added the export flag for receivers registered at runtime; older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }
    }

    public static synchronized ChannelTypes getInstance(Context context) {
        if (mInstance == null) {
            // Synchronized, so concurrent first calls build a single instance; the receiver is
            // registered on the application context rather than on an activity that may be passed
            // in.
            mInstance = new ChannelTypes(context.getApplicationContext());
        }
        return mInstance;
    }

    public void addOnNetworkStateListener(NetworkStateListener listener) {
        // A listener already present is not added twice, so it hears each change once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnNetworkStateListener(NetworkStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * The channel type new play history is read under: Public_Type while a network is up,
     * NO_TYPE (local records only) without one.
     */
    public static String getTheChannelType(Context context) {
        return isConnected(context) == NetType.NET_NO ? ChannelType.NO_TYPE.name()
                : ChannelType.Public_Type.name();
    }

    public static NetType isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NET_NO;
        }
        // Any connected type other than mobile, such as ethernet, is reported as NET_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.NET_WIFI;
        }
        // The listed older mobile radio types map to 2G, LTE and NR map to 4G, and every other
        // subtype, unknown included, maps to 3G.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_IDEN:
            return NetType.NET_2G;
        case TelephonyManager.NETWORK_TYPE_LTE:
        case TelephonyManager.NETWORK_TYPE_NR:
            return NetType.NET_4G;
        default:
            return NetType.NET_3G;
        }
    }
}
