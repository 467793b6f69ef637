/*
 * Short-lived activity that shows one message dialog chosen by the launching intent and closes
 * itself two seconds after creation. Layout, view id, style and string resources are looked up by
 * name through ResourceIdResolver instead of through R constants. The launching intent goes
 * through the same onNewIntent path as later ones: a connect action shows a connection-succeeded
 * dialog, and a message action whose JSON carries the disconnect message type shows a disconnected
 * dialog. The public constants are the intent extra and JSON keys that DeviceService uses when
 * building these intents.
 */
package galmevel.connect.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import galmevel.connect.widget.CustomDialog;

import galmevel.model.util.ResourceIdResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogActivity extends FragmentActivity {
    private static final boolean DEBUG = false;
    /**
     * Shared keys and values: DeviceService reads VIDEO_ID, URL and TYPE from view actions and
     * writes J_KEY_DEVICE_NAME, J_MESSAGE_TYPE and MESSAGE_TYPE_DISCONNECT into the JSON sent
     * here.
     */
    public static final String DEVICENAME = "devicename";
    public static final String EXCEPTION_VIDEO_STOPPED = "video_stopped";
    public static final String EXTRA_JSON = "json";
    public static final String ISCONNECT = "isconnect";
    public static final String ISVIEW = "isview";
    public static final String J_KEY_CURRENT_POSITION = "current_position";
    public static final String J_KEY_DEVICE_NAME = "device_name";
    public static final String J_KEY_DURATION = "duration";
    public static final String J_KEY_EXCEPTION = "exception";
    public static final String J_KEY_PROGRESS = "progress";
    public static final String J_KEY_USER_ID = "user_id";
    public static final String J_KEY_USER_IMAGE = "user_image";
    public static final String J_KEY_USER_NAME = "user_name";
    public static final String J_KEY_VOLUMN = "volumn";
    public static final String J_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_TYPE_DISCONNECT = "m_type_disconnect";
    public static final String MESSAGE_TYPE_EXCEPTION = "m_type_exception";
    public static final String MESSAGE_TYPE_PROGRESS = "m_type_progress";
    public static final String MESSAGE_TYPE_SET_PROGRESS = "m_type_set_progress";
    public static final String MESSAGE_TYPE_USER = "m_type_user";
    public static final String SEEK = "seek";
    public static final String START_CHAT = "startchat";
    public static final String STOP_CHAT = "stopchat";
    private static final String TAG = "DialogActivity";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String URLS = "urls";
    public static final String VIDEO_ID = "videoId";
    public static final String VOLUMNVALUES = "volumnvalues";
    /**
     * The most recently shown dialog; onDestroy dismisses it if it is still visible.
     */
    private CustomDialog mDialog;
    private ResourceIdResolver mResIdRetriever;

    public static class DeviceInfo {
        public String device;
        public String imageUrl;
        public String name;
        /**
         * Starts at -1 until a value is assigned.
         */
        public int id = -1;
    }

    private void initUI() {
        // Sends the launching intent through onNewIntent so that the first intent and later ones
        // are handled the same way.
        setContentView(this.mResIdRetriever.execute("layout", "galmevel_dialog_message"));
        onNewIntent(getIntent());
    }

    /**
     * Only the disconnect message type produces a dialog; other types are ignored, and a missing
     * message_type key throws a JSONException that is silently swallowed.
     */
    private void processMessage(JSONObject jsonObject) {
        try {
            if (jsonObject.getString(J_MESSAGE_TYPE).equals(MESSAGE_TYPE_DISCONNECT)) {
                this.mDialog = new CustomDialog(this, this.mResIdRetriever.execute("layout", "galmevel_dialog_message"), this.mResIdRetriever.execute("id", "galmevel_tv_dialog_message"), this.mResIdRetriever.execute("style", "galmevel_tv_dialog")).setMessage(getString(this.mResIdRetriever.execute("string", "galmevel_tv_disconnected"))).setCancelableFlag(true);
                this.mDialog.show();
            }
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resolver has to be obtained before initUI, because every resource lookup goes
        // through it.
        this.mResIdRetriever = ResourceIdResolver.getInstance(this);
        requestWindowFeature(1);
        // Close the dialog activity automatically after two seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogActivity.this.finish();
            }
        }, 2000);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving the activity when the two-second
        // timer finishes it.
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents without an action are ignored entirely, and the superclass is not called for
        // them.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String jsonString = intent.getStringExtra("json");
        JSONObject jsonObject;
        try {
            // A missing json extra leaves jsonObject null, which the connect branch never reads;
            // malformed JSON is swallowed by the catch, so no dialog is shown.
            if (jsonString != null) {
                jsonObject = new JSONObject(jsonString);
            } else {
                jsonObject = null;
            }
            if (action.equals("connect")) {
                this.mDialog = new CustomDialog(this, this.mResIdRetriever.execute("layout", "galmevel_dialog_message"), this.mResIdRetriever.execute("id", "galmevel_tv_dialog_message"), this.mResIdRetriever.execute("style", "galmevel_tv_dialog")).setMessage(getString(this.mResIdRetriever.execute("string", "galmevel_tv_connect_succeed"))).setCancelableFlag(true);
                this.mDialog.show();
            } else if (action.equals("message")) {
                processMessage(jsonObject);
            }
        } catch (JSONException e) {
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
