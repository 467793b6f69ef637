/*
 * Android service that keeps a Device switched on and reacts to remote-control actions and to
 * controller connect and disconnect events. onCreate builds the Device from the brand and app
 * label and registers this service as its action, connect and disconnect listener; onStartCommand
 * switches it on, or cycles it off and on when started with the restart extra. Actions either
 * launch a player activity, read or set the music stream volume, or go to an optional
 * CustomActionListener. Connect and disconnect events open DialogActivity with a JSON extra that
 * it turns into a short message dialog. The public mEnable flag, toggled through the
 * binder-returned instance, silences every one of these reactions.
 */
package galmevel.connect.tv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import galmevel.connect.Action;
import galmevel.connect.Device;
import galmevel.connect.DeviceController;

import galmevel.model.VideoItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService extends Service implements Device.ActionListener, Device.DeviceConnectedListener, Device.DeviceDisconnectedListener {
    private static final boolean DEBUG = true;
    private static final String EXTRA_NETWORK_CHANGED = "network_changed";
    private static final String TAG = "DeviceService";
    /**
     * Controller from the latest connect event; onDisconnected only reacts when the disconnecting
     * controller equals this one.
     */
    public DeviceController mController;
    private CustomActionListener mCustomActionListener;
    public Device mDevice;
    /**
     * When false, onAction returns null and the connect and disconnect handlers open no dialog.
     */
    public boolean mEnable = true;
    private LocalBinder mLocalBinder = new LocalBinder();

    /**
     * Returned from onBind so clients in the same process can reach this instance and call
     * setEnable or the listener setters.
     */
    public class LocalBinder extends Binder {
        public DeviceService getService() {
            return DeviceService.this;
        }
    }

    public static void start(Context ctx) {
        start(ctx, false);
    }

    /**
     * Passing restart as true makes onStartCommand switch an already-on device off and back on.
     */
    public static void start(Context ctx, boolean restart) {
        Intent intent = new Intent(ctx, DeviceService.class);
        intent.putExtra(EXTRA_NETWORK_CHANGED, restart);
        ctx.startService(intent);
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, DeviceService.class));
    }

    /**
     * Uses the label the package manager reports for this app's own package; it forms the second
     * half of the Device name built in onCreate.
     */
    public String getApplicationName() {
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    @Override
    public Action.Response onAction(Action action) {
        Log.i(TAG, "onAction =" + action.getType() + " mEnable " + this.mEnable);
        if (!this.mEnable) {
            return null;
        }
        try {
            String type = action.getType();
            Intent intent = new Intent(this, DialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The view argument is a JSON string with the same videoId, url and type keys that
            // DialogActivity defines; a missing url or type throws and ends in the catch, while a
            // missing videoId becomes 0 through optInt.
            if (type.equals("view")) {
                JSONObject mVideoStatus = new JSONObject(action.getStringArg());
                VideoItem item = new VideoItem(mVideoStatus.optInt(DialogActivity.VIDEO_ID));
                String url = mVideoStatus.getString(DialogActivity.URL);
                item.setUrl(url);
                item.setType(mVideoStatus.getInt(DialogActivity.TYPE));
                // Empty URLs, or ones containing "html", are dropped and nothing is launched.
                if (TextUtils.isEmpty(url) || url.contains("html")) {
                    item = null;
                }
                if (item == null) {
                    return null;
                }
                // Opens whatever activity handles this action string in a new task, passing only
                // the item's id as channel_id.
                Intent player = new Intent("galmevel.intent.action.activity.player1");
                player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Bundle();
                player.putExtra("channel_id", item.getId());
                startActivity(player);
                return null;
            } else if (type.equals("stop")) {
                Intent player = new Intent("galmevel.intent.action.activity.player1");
                player.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra's key is the simple class name of Action, so a receiver must look up
                // "Action" to see the stop request.
                player.putExtra(Action.class.getSimpleName(), "stop");
                startActivity(player);
                return null;
            } else if (type.equals("volumn_down")) {
                intent.setAction("volumn_down");
                return null;
            } else if (type.equals("volumn_up")) {
                intent.setAction("volumn_up");
                return null;
            } else if (type.equals("backword")) {
                intent.setAction("backword");
                return null;
            } else if (type.equals("forword")) {
                intent.setAction("forword");
                return null;
            } else if (type.equals("pause")) {
                intent.setAction("pause");
                return null;
            } else if (type.equals("get_volumn")) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Music stream volume as a percentage of its maximum
                int volumnValues = (int) ((((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) / ((float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))) * 100.0f);
                Log.i("", "volumnValues  " + volumnValues);
                return action.generateResponse(volumnValues);
            } else if (type.equals("set_volumn")) {
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, action.getIntArg(), AudioManager.FLAG_SHOW_UI);
                return null;
            } else if (type.equals("mute")) {
                intent.setAction("mute");
                // Unlike the other setAction branches, mute answers the caller with a true
                // response.
                return action.generateResponse(true);
            } else if (type.equals("unmute")) {
                intent.setAction("unmute");
                return null;
            } else if (type.equals("full_screen")) {
                intent.setAction("full_screen");
                return null;
            } else if (type.equals("check_full_screen")) {
                intent.setAction("check_full_screen");
                return null;
            } else if (type.equals("origin")) {
                intent.setAction("origin");
                return null;
            } else if (type == "message") {
                intent.setAction("message");
                intent.putExtra("json", action.getStringArg());
                return null;
            } else if (type == "start_chat") {
                intent.setAction("start_chat");
                intent.putExtra("startchat", action.getStringArg());
                return null;
            } else if (type == "stop_chat") {
                intent.setAction("stop_chat");
                intent.putExtra("stopchat", action.getStringArg());
                return null;
            } else {
                // Types not matched above go to the custom listener if one is set, and are
                // otherwise dropped.
                if (this.mCustomActionListener != null) {
                    this.mCustomActionListener.onCustomAction(action);
                }
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mLocalBinder;
    }

    @Override
    public void onConnected(DeviceController controller) {
        if (!this.mEnable) {
            return;
        }
        if (DEBUG) {
            Intent intent = new Intent(this, DialogActivity.class);
            intent.setAction("connect");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                JSONObject jsonObject = new JSONObject();
                this.mController = controller;
                Log.i(TAG, "onConnect = " + controller.getName());
                // DialogActivity receives the connect action, but the device name placed in its
                // JSON is not read by the code that handles it.
                jsonObject.put(DialogActivity.J_KEY_DEVICE_NAME, controller.getName());
                intent.putExtra("json", jsonObject.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The device name is the build brand, a hyphen, then the app label, so brand X with label
        // Y gives "X-Y"; every listener is registered before on() so that no early event is
        // missed.
        this.mDevice = new Device(this, new StringBuilder(String.valueOf(Build.BRAND)).append("-").append(getApplicationName()).toString());
        this.mDevice.setOnActionListener(this);
        this.mDevice.setOnConnectedListener(this);
        this.mDevice.setOnDisconnectedListener(this);
        this.mDevice.on();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The device is switched off only if it is on, and the custom listener is cleared so that
        // the service no longer holds it.
        if (this.mDevice.isOn()) {
            this.mDevice.off();
        }
        this.mDevice = null;
        removeCustomActionListener();
    }

    @Override
    public void onDisconnected(DeviceController controller) {
        Log.i(TAG, "onDisconnected. controller " + controller.getName());
        if (!this.mEnable) {
            return;
        }
        if (DEBUG && this.mController != null && this.mController.equals(controller)) {
            Intent intent = new Intent(this, DialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                JSONObject jsonObject = new JSONObject();
                // Sends a message intent whose JSON message_type is the disconnect type, which
                // DialogActivity's processMessage turns into the disconnected dialog.
                jsonObject.put(DialogActivity.J_MESSAGE_TYPE, DialogActivity.MESSAGE_TYPE_DISCONNECT);
                intent.setAction("message");
                intent.putExtra("json", jsonObject.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean restart = false;
        if (intent != null) {
            restart = intent.getBooleanExtra(EXTRA_NETWORK_CHANGED, false);
        }
        Log.i(TAG, "onStartCommand() device on=" + this.mDevice.isOn() + " ,restart " + restart);
        // A restart request turns the device off first, so the check below turns it back on.
        if (restart && this.mDevice.isOn()) {
            this.mDevice.off();
        }
        if (!this.mDevice.isOn()) {
            this.mDevice.on();
        }
        return Service.START_STICKY;
    }

    public void removeCustomActionListener() {
        this.mCustomActionListener = null;
    }

    public void setCustomActionListener(CustomActionListener listener) {
        this.mCustomActionListener = listener;
    }

    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }
}
