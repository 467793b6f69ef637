/*
 * Lets the user pick a DLNA renderer for a video and then opens the control screen for it. The
 * constructor registers this object as DlnaController's device listener, and the devices callback
 * stores the latest list. getRenderList records the video, asks the controller for renderers, then
 * posts a success or failure message to UiHandler depending on whether that stored list holds any
 * device. On success the handler closes the progress dialog and showRenderList shows the device
 * names in a dialog; tapping a name selects that device on the controller and starts
 * DLNAControlActivity with the name and video as extras. onDestroy clears the context so later
 * messages are dropped.
 */
package galmevel.ishipinsdk.dlna.device;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import galmevel.model.util.ResourceIdResolver;
import galmevel.model.VideoItem;
import galmevel.ishipinsdk.dlna.DLNAControlActivity;
import galmevel.manager.callback.player.DevicesListener;
import galmevel.manager.DlnaController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.cybergarage.upnp.Device;

public class DlnaUtils implements DevicesListener {
    private DlnaController mDLNAConroller = null;
    private Context mContext;
    /**
     * Last list delivered through devices(). It stays null until the controller first reports, and
     * getRenderList treats null and empty the same way, as failure.
     */
    private List<Device> mDevices = null;
    private AlertDialog selectDialog;
    private AlertDialog alertProgress = null;
    private ResourceIdResolver mResIdRetriever;
    private VideoItem mChannel;
    /**
     * These codes must keep the same values as the constants in UiHandler, because getRenderList
     * sends these while handleMessage switches on those.
     */
    private final int GET_RENDER_SUC = 103;
    private final int GET_RENDER_FAIL = 104;
    private UiHandler uiHandler;

    static class UiHandler extends Handler {

        public static final int GET_RENDER_SUC = 103;
        public static final int GET_RENDER_FAIL = 104;

        private WeakReference<DlnaUtils> mWeak;
        private DlnaUtils mDLNAUtils;

        public UiHandler(DlnaUtils dlna) {
            mWeak = new WeakReference<DlnaUtils>(dlna);
            mDLNAUtils = mWeak.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets the context to null, so a message still queued after that is ignored
            // instead of building a toast or dialog on it.
            if (mDLNAUtils.mContext == null) {
                return;
            }
            switch (msg.what) {
                case GET_RENDER_SUC:
                    if (mDLNAUtils.alertProgress != null && mDLNAUtils.alertProgress.isShowing()) {
                        mDLNAUtils.alertProgress.dismiss();
                    }
                    mDLNAUtils.showRenderList();
                    break;

                case GET_RENDER_FAIL:
                    if (mDLNAUtils.alertProgress != null && mDLNAUtils.alertProgress.isShowing()) {
                        mDLNAUtils.alertProgress.dismiss();
                    }
                    Toast.makeText(mDLNAUtils.mContext, mDLNAUtils.mContext.getResources().getString(mDLNAUtils.mResIdRetriever.execute("string","galmevel_not_found_device")),Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }


    private void showRenderList() {
        // Names are added in the same order as mDevices, so a clicked row's position indexes both
        // lists; for example, tapping row 2 selects mDevices.get(2).
        List<String> dlnaDeviceNames = new ArrayList<String>();
        for (Device device : mDevices) {
            dlnaDeviceNames.add(device.getFriendlyName());
            Log.i("===============Devices===============", device.getFriendlyName());
        }
        final ListView listView = new ListView(mContext);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, mResIdRetriever.execute("layout", "galmevel_item_alert_dlna_list"), dlnaDeviceNames);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDialog.dismiss();
                String title = dlnaDeviceNames.get(position);
                mDLNAConroller.selectDevice(mDevices.get(position));
                Intent intent = new Intent(mContext, DLNAControlActivity.class);
                intent.putExtra("device", title);
                intent.putExtra("channel", mChannel);
                mContext.startActivity(intent);
            }
        });
        listView.requestFocus();
        // The click handler reads selectDialog only when a row is tapped, by which time this
        // assignment has already happened.
        selectDialog = new AlertDialog.Builder(mContext).setView(listView).setCancelable(true).create();
        selectDialog.show();
    }

    @Override
    public void devices(List<Device> devices) {
        mDevices = devices;
    }

    public DlnaUtils(Context context) {
        mContext = context;
        uiHandler = new UiHandler(this);
        mDLNAConroller = DlnaController.init(context);
        mDLNAConroller.setGetDeviceListener(this);
        mResIdRetriever = ResourceIdResolver.getInstance(context);
    }


    public void dlnaGetRenderList() {
        mDLNAConroller.getRenderDevices();
    }

    public void getRenderList(VideoItem channel) {
        mChannel = channel;
        dlnaGetRenderList();
        // The check reads mDevices as it stands once getRenderDevices returns, which is whatever
        // list the listener last delivered.
        if (mDevices == null || mDevices.size() <= 0) {
            uiHandler.sendEmptyMessage(GET_RENDER_FAIL);
        } else {
            uiHandler.sendEmptyMessage(GET_RENDER_SUC);
        }
    }

    public void onDestroy() {
        mContext = null;
    }


}
