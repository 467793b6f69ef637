/*
 * Process-wide entry point for controlling a remote playback device. Each command is built as an
 * Action and handed to the DeviceController for the first connected device, and does nothing when
 * no device is connected. Results and connection changes are reported by posting ChannelCastState
 * objects through ConnectPoster rather than by return values. Connect and search run on new
 * background threads. The playing flag in mDeviceStatus is kept locally from the commands sent
 * here.
 */
package galmevel.connect;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import galmevel.bean.ChannelCastState;
import galmevel.connect.model.DeviceStatus;
import galmevel.connect.tv.DialogActivity;
import galmevel.event.ConnectPoster;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManager implements DeviceController.ControllerConnectedListener, DeviceController.ControllerDisconnectedListener {
	
	/**
	 * Listener for status changes; the constants are bit flags that combine in changedMask, e.g.
	 * MUTE|PLAYING is 5.
	 */
	public interface StatusRefreshedListener {
	    static final int MUTE    = 1;
	    static final int SCREEN = 2;
	    static final int PLAYING   = 4;
	    void onDeviceStatusRefreshed(int changedMask, DeviceStatus newStatus, DeviceStatus oldStatus);
	}
	
	private static final boolean DEBUG = true;
	private static final String TAG = "d";
	private static final String EXCEPTION_VIDEO_STOPPED = "video_stopped";
	private static final String J_KEY_EXCEPTION = "exception";
	public static final String J_MESSAGE_TYPE = "message_type";
	private static final String MESSAGE_TYPE_EXCEPTION = "m_type_exception"; // 异常种类

	private static volatile DeviceManager instance;
	private DeviceController mController;
	private ConnectPoster mDispatcher;
	private DeviceStatus mDeviceStatus;
	private DeviceStatus mOldDeviceStatus;

	private StatusRefreshedListener mOnDeviceStatusRefreshedListener;
	
	/**
	 * Double-checked locking on the volatile field creates one instance; the context from the
	 * first call builds it and later context arguments are ignored.
	 */
	public static DeviceManager getInstance(Context context){
		if(instance == null){
			synchronized (DeviceManager.class) {
				if(instance == null){
					instance = new DeviceManager(context);
				}
			}
		}
		return instance;
	}

	private DeviceManager(Context context) {
	  // The local device is named by brand and model joined with a space.
	  mController = new DeviceController(context, Build.BRAND + " "+ Build.MODEL);
	  mController.setOnDeviceConnectedListener(this);
	  mController.setOnDeviceDisconnectedListener(this);
	  mDispatcher = ConnectPoster.getInstance();
	  mDeviceStatus=new DeviceStatus();
	  mOldDeviceStatus=new DeviceStatus();
	}

	private Device[] sortAvailableDevices(
			Device[] devices) {
		// Returns a copy with the connected device swapped to the front, matching names without
		// case. For example [A, B, C] with "c" connected gives [C, B, A], since the front entry
		// takes the matched slot. With no match the order is unchanged; null input gives null, and
		// when not connected the same array is returned.
		if (devices == null) {
			return null;
		}
		if (isConnected()) {
			int len = devices.length;
			String connectedDeviceName = getConnectedDevice().getName();
			Device[] sorted = new Device[len];
			Device d = null;
			int index = 0;
			for (int i = 0; i < len; i++) {
				if (devices[i].getName().equalsIgnoreCase(
						connectedDeviceName)) {
					d = devices[i];
					index = i;
				}
				sorted[i] = devices[i];
			}
			// move the connected device to the front
			if (index != 0) {
				sorted[index] = sorted[0];
				sorted[0] = d;
			}
			return sorted;
		} else {
			return devices;
		}
	}
	
	public void backward() {
		if (isConnected()) {
			Action action = Action.newInstance("backword");
			mController.execute(action, getConnectedDevice());
		}
	}

	public void connectDevice(final Device device) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// connect blocks, so it runs here off the caller's thread; the outcome arrives
				// only as a posted event.
				boolean connectSuccess = mController.connect(device);
				if(connectSuccess){
					mDispatcher.postSuccessfulResponseConnectDevice(TAG);
				}else{
					mDispatcher.postFailedResponseConnectDevice(TAG);
				}
			}
		}).start();
		return;
	}

	public void disconnect() {
		// Disconnects every connected device, then clears the playing flag and posts the
		// disconnected event even if none were connected.
		for (Device c : mController.getConnectedDevices()) {
			mController.disconnect(c);
		}
		//on disconnect,set playing status to false
		mDeviceStatus.setPlaying(false);
		mDispatcher.postInformDeviceedDisconnect(TAG);
	}

	public boolean executeCustomAction(Action action) {
		// Returns false, sending nothing, when no device is connected.
		if (isConnected()) {
			mController.execute(action, getConnectedDevice());
			return true;
		}
		return false;
	}

	public void forward() {
		if (isConnected()) {
			Action action = Action.newInstance("forword");
			mController.execute(action, getConnectedDevice());
		}
	}

	public void getAvailableDevices(String senderTag) {
		List<Device> deviceList = new ArrayList<Device>();
		Device[] availableDevice = mController.getAvailableDevices();
		availableDevice = sortAvailableDevices(availableDevice);
		// Devices are listed in sorted order and posted under senderTag so the requester can pick
		// out its own reply.
		for (int i = 0; i < availableDevice.length; i++) {
			deviceList.add(availableDevice[i]);
		}
		ChannelCastState state = new ChannelCastState();
		state.setDevices(deviceList);
		mDispatcher.postResponseAvailableDevices(state,senderTag);
	}
	
	public Device getLastConnectedDevice(){
		ChannelCastState state=new ChannelCastState();
		if (mController.getConnectedDevices().length>0){
			// Takes the last connected device, while getConnectedDevice takes the first; with one
			// connection they are the same. The state is posted in both branches, with no current
			// device when the list is empty.
			state.setCurrentDevice(mController.getConnectedDevices()[mController.getConnectedDevices().length-1]);
			mDispatcher.postResponseLastDevice(state,TAG);
			return mController.getConnectedDevices()[mController.getConnectedDevices().length-1];
		}else{
			mDispatcher.postResponseLastDevice(state,TAG);
			return null;
		}
	}
	
	public DeviceStatus getDeviceStatus(){
    ChannelCastState state=new ChannelCastState();
    // Posts and returns the live status object held here, so changes made through the return value
    // affect this manager.
    state.setDeviceStatus(mDeviceStatus);
    mDispatcher.postResponseDeviceStatus(state,TAG);
    return mDeviceStatus;
	}
	
	public Device getConnectedDevice() {
		// Connection state is derived from the controller on each call; no connected flag is
		// stored.
		if (mController.getConnectedDevices().length>0){
			return mController.getConnectedDevices()[0];
		}else{
			return null;
		}
	}

	public StatusRefreshedListener getOnDeviceStatusRefreshedListener() {
		return mOnDeviceStatusRefreshedListener;
	}

	public boolean isConnected() {
		Device device = getConnectedDevice();
		if (null == device) {
			return false;
		}
		return true;
	}
	
	public void mute(){
		if(isConnected()){
			Action action = Action.newInstance("mute");
			mController.execute(action, getConnectedDevice());
		}
	}
	
	public void off() {
		mController.off();
	}
	
	public void on() {
		mController.on();
	}

	@Override
	public void onDeviceConnected(Device device) {
		if (DEBUG) {
			Log.i(TAG, "onDeviceConnected. device " + device.getName());
		}
		ChannelCastState state=new ChannelCastState();
		state.setCurrentDevice(device);
		mDispatcher.postConnectDevice(state,TAG);
	}

	@Override
	public void onDeviceDisconnected(Device device) {
		if (DEBUG) {
			Log.i(TAG, "onDeviceDisconnected. device " + device.getName());
		}
		mDispatcher.postInformDeviceedDisconnect(TAG);
	}

	public void pause() {
		if (isConnected()) {
			Action action = Action.newInstance("pause");
			mController.execute(action, getConnectedDevice());
		}
	}

	public void play(){
		if(isConnected()){
			// Only marks the status as playing; no action is sent to the device.
			mDeviceStatus.setPlaying(true);
		}
	}
	
	public void postGetConnectedDevice(){
		ChannelCastState state=new ChannelCastState();
		state.setCurrentDevice(getConnectedDevice());
		ConnectPoster.getInstance().postResponseCurrentDevice(state,TAG);
	}
	
	public void search(final String senderTag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// search blocks until done, then the results are collected and posted, all on a
				// background thread.
				mController.search();
				getAvailableDevices(senderTag);
			}
		}).start();
	}

	public void sendUserData (DialogActivity.DeviceInfo info){
		if (isConnected()) {
			// User details travel as a JSON string argument of a "message" action tagged with
			// message_type "m_type_user". If a put fails, the partly filled object is still sent.
			Action action = Action.newInstance("message");
			JSONObject date = new JSONObject();
			try {
				date.put(J_MESSAGE_TYPE, "m_type_user");
				date.put(DialogActivity.J_KEY_USER_ID, info.id);
				date.put(DialogActivity.J_KEY_USER_NAME, info.name);
				date.put(DialogActivity.J_KEY_USER_IMAGE, info.imageUrl);
				date.put(DialogActivity.J_KEY_DEVICE_NAME, info.device);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String argu = date.toString();
			Log.i(TAG,"user arg:" + argu);
			action.setStringArg(argu);
			mController.execute(action, getConnectedDevice());
		}
	}
	
	public void setOnDeviceStatusRefreshedListener(
			StatusRefreshedListener onDeviceStatusRefreshedListener) {
		this.mOnDeviceStatusRefreshedListener = onDeviceStatusRefreshedListener;
	}

	public void setVolumn(int value) {
		if (isConnected()) {
			Action action = Action.newInstance("set_volumn");
			// setIntArg also sets hasIntArg, so the volume is written even when it is 0.
			action.setIntArg(value);
			mController.execute(action, getConnectedDevice());
		}
	}
	
	public void stop(){
		if(isConnected()){
			Action action = Action.newInstance("stop");
			mController.execute(action, getConnectedDevice());
			// The playing flag is cleared only after the stop action was handed to the controller.
			mDeviceStatus.setPlaying(false);
		}
	}
	
	public void unmute(){
		if(isConnected()){
			Action action = Action.newInstance("unmute");
			mController.execute(action, getConnectedDevice());
		}
	}
	
	public void view(String url, int type, int seek, int vid) {
		if (isConnected()) {
			Log.i(TAG,"url=" + url + "\ntype=" + type + "\nseek=" + seek);
			Action action = Action.newInstance("view");
			JSONObject date = new JSONObject();
			try {
				// The url, type, seek and videoId go in one JSON string argument; if building it
				// throws, nothing is sent and the playing flag is left unchanged.
				date.put("url", url);
				date.put("type", type);
				date.put("seek", seek);
				date.put("videoId", vid);
				action.setStringArg(date.toString());
				mController.execute(action, getConnectedDevice());
				mDeviceStatus.setPlaying(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
