/*
 * On each connectivity broadcast, reads the active network and posts one NET_STATUS_CHANGED
 * message to the handler given at construction.
 */
package galmevel.mplayer.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Tells the player's handler about connectivity changes: message NET_STATUS_CHANGED with arg1 1
 * when connected, 0 when not.
 */
public class NetStatusBroadcastReceiver extends BroadcastReceiver {
    public static final int NET_STATUS_CHANGED = 100;
    private final Handler mHandler;

    public NetStatusBroadcastReceiver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a handler, or for any other action, the broadcast is ignored.
        if (mHandler == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service and a missing active network both count as disconnected;
        // arg2 is always 0.
        boolean connected = info != null && info.isConnected();
        mHandler.obtainMessage(NET_STATUS_CHANGED, connected ? 1 : 0, 0).sendToTarget();
    }
}
