/*
 * Drives the connection to casting devices such as televisions through events. Request methods
 * wrap their arguments in a ChannelCastState and post them through ConnectPoster, most with the
 * tag "d". Replies come back as ConnectEvent objects on the EventBus, and onEventMainThread fans
 * them out to six listener lists chosen by the handle-type string. Two flags are kept on the
 * manager and can be queried: isConnected is set by events, and isSearching is set by
 * requestStartSearch and cleared by events or setIsSearching. The name of the last connected
 * device is stored in SharedPreferences so it can later be matched against a device list.
 */
package galmevel.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;
import galmevel.bean.ChannelCastState;
import galmevel.connect.Action;
import galmevel.connect.Device;
import galmevel.connect.model.DeviceStatus;
import galmevel.event.ConnectPoster;
import galmevel.event.controller.ConnectHandler;
import galmevel.event.model.BaseEvent;
import galmevel.event.model.ConnectEvent;
import galmevel.manager.callback.connect.ConnectListener;
import galmevel.manager.callback.connect.CurrentDeviceListener;
import galmevel.manager.callback.connect.DeviceListListener;
import galmevel.manager.callback.connect.DeviceStatusListener;
import galmevel.manager.callback.connect.DisconnectListener;
import galmevel.manager.callback.connect.LastDeviceListener;
import galmevel.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 连接管理类 ，连接投射设备（电视）
 * 
 * <pre>
 * 
 */
public class ConnectManager {
	/**
	 * Read without a lock, set only under the class lock in getInstance, and cleared by release.
	 */
	private static volatile ConnectManager instance = null;
	private static final String TAG = "d";
	/**
	 * Public and mutable, so callers can turn on the error-level logging in
	 * findLastConnectedDevice and saveLastConnectedDevice.
	 */
	public static boolean DEBUG = false;

	private EventBus mEventBus;
	private ConnectPoster mDispatcher;

	/**
	 * <pre>
	 * 用于时时保存连接状态，供外界UI查询
	 * 
	 * <pre>
	 */
	private boolean isConnected;
	/**
	 * 是否正在搜索设备，时时保存搜索状态，避免重复搜索
	 */
	private boolean isSearching;

	/** listeners **/
	private ArrayList<DeviceListListener> availableDevicesListeners = new ArrayList<DeviceListListener>();
	/**
	 * Only "connect_connect_successful" and "connect_connect_failed" responses reach this list.
	 */
	private ArrayList<ConnectListener> connectListeners = new ArrayList<ConnectListener>();
	private ArrayList<CurrentDeviceListener> currentDeviceListeners = new ArrayList<CurrentDeviceListener>();
	private ArrayList<DeviceStatusListener> deviceStatusListeners = new ArrayList<DeviceStatusListener>();
	private ArrayList<LastDeviceListener> lastDeviceListeners = new ArrayList<LastDeviceListener>();
	/**
	 * Only "connect_disconnect" INFO events reach this list.
	 */
	private ArrayList<DisconnectListener> disconnectListeners = new ArrayList<DisconnectListener>();

	/**
	 * SharedPreferences 名称
	 */
	private static final String SHAREDPRE_DEVICE_INFO = "sharedp_device_info";
	/**
	 * The single key in the preferences file, holding a device name as saved by
	 * saveLastConnectedDevice.
	 */
	private static final String SHAREDPRE_KEY_NAME = "sharedp_key_name";
	/**
	 * SharedPreferences
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * The manager subscribes to the bus before the start-service request is posted, so any reply
	 * that request produces can reach onEventMainThread.
	 */
	private ConnectManager(final Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context to initiate ConnectController is null");
		}
		mEventBus = EventBus.getDefault();
		mEventBus.register(this);
		mDispatcher = ConnectPoster.getInstance();
		ConnectHandler.getInstance(context).register();
		// The searching side is switched on with the manager, before its first search.
		mDispatcher.postStartService(TAG);
		// A private preferences file holds the stored device name.
		mSharedPreferences = context.getSharedPreferences(SHAREDPRE_DEVICE_INFO, Context.MODE_PRIVATE);
	}

	/**
	 * Only the application context of the activity is passed on, so the singleton does not hold
	 * the Activity.
	 */
	public static ConnectManager getInstance(Activity activity) {
		if (instance == null) {
			synchronized (ConnectManager.class) {
				if (instance == null) {
					instance = new ConnectManager(activity.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 执行用户指定的事件
	 * @param action
	 */
	public void executeCustomAction(Action  action){
		// The action rides in a fresh ChannelCastState, with no device or media set.
		final ChannelCastState channelCastState = new ChannelCastState();
		channelCastState.setCustomAction(action);
		
		mDispatcher.postExecuteCustomAction(channelCastState,TAG);
	}

	/**
	 * <pre>
	 * 查询最后一次连接的电视
	 * 
	 * <pre>
	 * @param devices
	 * @return 名称与最后一次连接的电视相同的最后一台设备，没有则为null
	 */
	public Device findLastConnectedDevice(Device[] devices) {
		// Returns null when the array is null, when no name was ever saved or the saved name is
		// empty, or when nothing matches.
		Device lastDevice = null;
		if (devices == null) {
			return null;
		}

		String deviceName = mSharedPreferences.getString(SHAREDPRE_KEY_NAME, null);
		if (DEBUG) {
			Log.e(TAG, "---findLastConnectedDevice---" + deviceName);
		}
		if (!TextUtils.isEmpty(deviceName)) {
			// The loop does not stop at the first match, so the last match wins. For example, with
			// saved name "TV" and devices named A, TV, B and tv, the result is index 3, because
			// the comparison ignores case.
			for (int i = 0; i < devices.length; i++) {
				if (devices[i].getName().equalsIgnoreCase(deviceName)) {
					lastDevice = devices[i];
				}
			}
		}
		return lastDevice;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public boolean isSearching() {
		return isSearching;
	}

	/**
	 * Only INFO and RESPONSE events are handled. A disconnect clears both flags, so isSearching
	 * becomes false and a later requestStartSearch can post again.
	 */
	public void onEventMainThread(ConnectEvent event) {
		if (event.getType() == BaseEvent.EventType.INFO) {
			if (event.getEventHandleType().equals("connect_disconnect")) {
				isConnected = false;
				isSearching = false;
				for (DisconnectListener listener : disconnectListeners) {
					listener.onDisconnect();
				}
			}
		} else if (event.getType() == BaseEvent.EventType.RESPONSE) {
			if (event.getEventHandleType().equals("connect_get_available_devices")) {
				// When a response has no data, the method returns without calling any listener.
				if (event.getData() == null) {
					return;
				}
				List<Device> availableDevices = event.getData().getDevices();
				for (DeviceListListener listener : availableDevicesListeners) {
					// The event's history is passed on to listeners next to the device list.
					listener.onAvailableDevices(availableDevices, event.getHistory());
				}
			} else if (event.getEventHandleType().equals("connect_get_current_device")) {
				if (event.getData() == null) {
					return;
				}
				// The flag is set before the callbacks run, so a listener that calls isConnected
				// sees true. This is the only place it becomes true.
				isConnected = true;
				for (CurrentDeviceListener listener : currentDeviceListeners) {
					listener.onCurrentDevice(event.getData().getCurrentDevice());
				}
			} else if (event.getEventHandleType().equals("connect_get_last_device")) {
				if (event.getData() == null) {
					return;
				}
				for (LastDeviceListener listener : lastDeviceListeners) {
					listener.onLastDevice(event.getData().getCurrentDevice());
				}
			} else if (event.getEventHandleType().equals("connect_connect_successful")) {
				// Success and failure carry no payload, and the two arrive through separate handle
				// types.
				for (ConnectListener listener : connectListeners) {
					if (listener != null && connectListeners.size() > 0) {
						listener.onConnectSuccess();
					}
				}
			} else if (event.getEventHandleType().equals("connect_connect_failed")) {
				for (ConnectListener listener : connectListeners) {
					if (listener != null && connectListeners.size() > 0) {
						listener.onConnectFailed();
					}
				}
			} else if (event.getEventHandleType().equals("connect_get_device_status")) {
				if (event.getData() == null) {
					return;
				}
				for (DeviceStatusListener listener : deviceStatusListeners) {
					listener.onDeviceStatus(event.getData().getDeviceStatus());
				}
			}
		}
	}

	/**
	 * Unlike requestStopService, this posts nothing. The next getInstance builds a new manager,
	 * which posts start-service again and starts with empty listener lists.
	 */
	public void release() {
		if (mEventBus.isRegistered(this)) {
			mEventBus.unregister(this);
		}
		instance = null;
	}

	/**
	 * The add methods block duplicates, so at most one entry is removed.
	 */
	public void removeAvailableDeviceListener(DeviceListListener listener) {
		if (listener != null && availableDevicesListeners.contains(listener)) {
			availableDevicesListeners.remove(listener);
		}
	}

	public void removeConnectListener(ConnectListener listener) {
		if (listener != null && connectListeners.contains(listener)) {
			connectListeners.remove(listener);
		}
	}

	public void removeCurrentDeviceListener(CurrentDeviceListener listener) {
		if (listener != null && currentDeviceListeners.contains(listener)) {
			currentDeviceListeners.remove(listener);
		}

	}

	public void removeDeviceStatusListener(DeviceStatusListener listener) {
		if (listener != null && deviceStatusListeners.contains(listener)) {
			deviceStatusListeners.remove(listener);
		}
	}

	public void removeDisconnectListener(DisconnectListener listener) {
		if (listener != null && disconnectListeners.contains(listener)) {
			disconnectListeners.remove(listener);
		}
	}

	public void removeLastDeviceListener(LastDeviceListener listener) {
		if (listener != null && lastDeviceListeners.contains(listener)) {
			lastDeviceListeners.remove(listener);
		}
	}

	/**
	 * 停止搜索设备。
	 */

	public void requestCloseSearch() {
		// This does not clear isSearching. Only a disconnect event or setIsSearching(false) lets a
		// later requestStartSearch post again.
		mDispatcher.postCloseSearchService(TAG);
	}

	/**
	 * <pre>
	 * 绑定设备。连接资源转播接口，UI层继承ConnectListener接口，实现其方法，即可得到回调结果。
	 * 
	 * <pre>
	 * @param device
	 *            绑定设备。 面向UI层接口
	 */
	public void requestConnect(final Device device) {
		// A null device is silently ignored, whereas requestTransfer throws on a null item.
		if (device == null) {
			return;
		}
		ChannelCastState event = new ChannelCastState();
		event.setCurrentDevice(device);

		mDispatcher.postConnectDevice(event, TAG);

	}

	// connect management

	/**
	 * <pre>
	 * 解绑所有设备。 断开转播通道资源接口，UI层继承connectListener接口，实现其方法，即可得到回调结果。 
	 * 
	 * <pre>
	 */
	public void requestDisconnect() {
		mDispatcher.postDisconnectDevice(TAG);
	}

	public void requestExitMedia() {
		mDispatcher.postExitMedia(TAG);
	}

	/**
	 * <pre>
	 * 获取当前可转播的设备列表。 查询可播资源接口，UI层继承connectListener接口，实现其方法，即可得到回调结果。 
	 * 
	 * <pre>
	 */
	public void requestGetAvailbleDevices() {
		mDispatcher.postGetAvailableDevices(TAG);
	}

	/**
	 * <pre>
	 * 查询已绑定设备信息。获取当前转播通道信息接口，UI层继承connectListener接口，实现其方法，即可得到回调结果。 
	 * 
	 * <pre>
	 */
	public void requestGetCurrentDevice() {
		mDispatcher.postGetCurrentDevice(TAG);
	}

	/**
	 * <pre>
	 * 获取当前音量信息。 查询当前设备音量接口，UI层继承connectListener接口，实现其方法，即可得到回调结果。 
	 * 
	 * <pre>
	 * @param event 查询请求
	 */
	public void requestGetCurrentVolumn(ChannelCastState event) {
		// The caller's state object is posted unchanged.
		mDispatcher.postCurrentVolume(event, TAG);
	}

	public void requestPlayMedia() {
		mDispatcher.postPlayMedia(TAG);
	}

	/**
	 * <pre>
	 * 设置当前设备音量接口，UI层继承connectListener接口，实现其方法，即可得到回调结果。 
	 * 
	 * <pre>
	 * @param volumn 要设置的音量
	 */
	public void requestSetVolumn(int volumn) {

		ChannelCastState e = new ChannelCastState();
		DeviceStatus status = new DeviceStatus();
		status.setVolumn(volumn);
		e.setDeviceStatus(status);

		// This is the only request tagged "d:setVoice" instead of "d", which lets the handler tell
		// volume changes apart.
		mDispatcher.postSetVoice(e, TAG + ":setVoice");
	}

	/**
	 * <pre>
	 * 触发搜索设备请求
	 * 
	 * <pre>
	 * @param destination 查询者标记
	 *            
	 */
	public void requestStartSearch(String destination) {
		// While a search is marked as running, later calls are dropped along with their
		// destination. For example, a second call from another screen posts nothing until the flag
		// is cleared.
		if (isSearching) {
			return;
		}
		isSearching = true;
		mDispatcher.postSearchDevices(destination);
	}

	public void requestStartService() {
		// The constructor already posts this once, so this call is needed only after
		// requestStopService.
		mDispatcher.postStartService(TAG);
	}

	public void requestStopService() {
		mDispatcher.postStopService(TAG);
	}

	/**
	 * <pre>
	 * 增加转播资源，开始转播接口，UI层继承connectListener接口，实现其方法，即可得到回调结果。 
	 * <pre>
	 * @param channel
	 *            转播资源。 面向UI层接口
	 */
	public void requestTransfer(final VideoItem channel) {
		if (channel == null) {
			throw new IllegalArgumentException("NewChannel is null");
		}
		ChannelCastState e = new ChannelCastState(channel);
		mDispatcher.postStartTransfer(e, TAG);
	}

	/**
	 * 存储连接的设备名称
	 * @param device 要存储的设备
	 */
	public void saveLastConnectedDevice(Device device) {
		// The device must be non-null. Each call overwrites the previous name, and apply writes
		// asynchronously.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(SHAREDPRE_KEY_NAME, device.getName());
		if (DEBUG) {
			Log.e(TAG, "---saveLastConnectedDevice---" + device.getName());
		}
		editor.apply();
	}

	/**
	 * <pre>
	 * 绑定搜素回调接口。以便得到搜索出来的可连接设备列表。
	 * 
	 * <pre>
	 * @param listener
	 */
	public void setAvailableDeviceListener(DeviceListListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets one callback per
		// response.
		if (listener != null && !availableDevicesListeners.contains(listener)) {
			availableDevicesListeners.add(listener);
		}
	}

	public void setConnectListener(ConnectListener listener) {
		if (listener != null && !connectListeners.contains(listener)) {
			connectListeners.add(listener);
		}
	}

	public void setCurrentDeviceListener(CurrentDeviceListener listener) {
		if (listener != null && !currentDeviceListeners.contains(listener)) {
			currentDeviceListeners.add(listener);
		}

	}

	public void setDeviceStatusListener(DeviceStatusListener listener) {
		if (listener != null && !deviceStatusListeners.contains(listener)) {
			deviceStatusListeners.add(listener);
		}
	}

	public void setDisconnectListener(DisconnectListener listener) {
		if (listener != null && !disconnectListeners.contains(listener)) {
			disconnectListeners.add(listener);
		}
	}

	/**
	 * 设置搜索设备的状态
	 * @param isSearch true， 正在搜索设备，false，未搜索
	 */
	public void setIsSearching(boolean isSearch) {
		// Outside the disconnect event, this is the only way to reset the flag that
		// requestStartSearch checks.
		this.isSearching = isSearch;
	}

	public void setLastDeviceListener(LastDeviceListener listener) {
		if (listener != null && !lastDeviceListeners.contains(listener)) {
			lastDeviceListeners.add(listener);
		}
	}

}
