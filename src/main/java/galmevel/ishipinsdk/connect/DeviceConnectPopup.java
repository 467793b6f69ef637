/*
 * Drives two full-screen popups for choosing a playback device: a device list shown while
 * searching and after results arrive, and a confirmation popup for disconnecting. The host calls
 * showSearchingList to open the list, then showResultList with the found devices. With exactly one
 * device it connects at once; with several it prefers the last connected device, and otherwise
 * shows the list. Connect, current-device and disconnect callbacks from ConnectManager are
 * registered in onResume and removed in onPause. After a connect succeeds, the reported device is
 * kept in the static connectedDevice, which rows and item clicks compare against by name. The
 * Cancel button sets isCancelSearch so that late results are only displayed and never acted upon.
 */
package galmevel.ishipinsdk.connect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import galmevel.connect.Device;
import galmevel.manager.ConnectManager;
import galmevel.manager.callback.connect.ConnectListener;
import galmevel.manager.callback.connect.CurrentDeviceListener;
import galmevel.manager.callback.connect.DisconnectListener;
import galmevel.model.util.ResourceIdResolver;
import galmevel.ui.ViewCache;

import java.util.List;

public class DeviceConnectPopup implements ConnectListener, CurrentDeviceListener,
		DisconnectListener {

	private static final String TAG = "a";
	private ConnectManager mController;

	private boolean isCancelSearch = false;
	private PopupWindow mListDevicePop;
	private ProgressBar progressBar;
	private ListView deviceList;
	private DeviceListAdapter mDeviceListAdapter;
	/**
	 * Static, so every instance shares it; it is set only by onCurrentDevice and stays null until
	 * a device is reported.
	 */
	private static Device connectedDevice;
	private PopupWindow mDisconnectedPop;
	private Device mItemSelectedDevice;
	/**
	 * Starts at -1; only the value 2 makes onConnectFailed show the already-connected message
	 * instead of the generic failure.
	 */
	private int mConnectResponse = -1;

	private Context mContext; // referencing the Activity
	private final static boolean DEBUG = false;

	private ResourceIdResolver mResRetriever;

	/**
	 * The context is cast to Activity, so any other Context throws ClassCastException here. Both
	 * popups are built eagerly so the other methods can use mListDevicePop, progressBar and
	 * deviceList without null checks.
	 */
	public DeviceConnectPopup(Context activity) {
		mContext = activity;
		mResRetriever = ResourceIdResolver.getInstance(mContext
				.getApplicationContext());
		mController = ConnectManager.getInstance((Activity) activity);
		initPopupWindow(activity);
	}

	/**
	 * Close list device pop window
	 */
	private void closeListDevicePop() {
		// Returns early when the popup is already closed, so the cancel flag and the manager's
		// searching state are left as they are.
		if (!mListDevicePop.isShowing()) {
			return;
		}
		View view = mListDevicePop.getContentView().findViewById(
				mResRetriever.execute("id", "ll_list_panel"));
		mListDevicePop.dismiss();
		// With this set, showResultList only refreshes the adapter, so a result arriving after
		// Cancel neither auto-connects nor reopens the list.
		isCancelSearch = true;
		mController.setIsSearching(false);
	}

	private void initPopupWindow(Context context) {
		// Layouts, views and strings are resolved by name at runtime through mResRetriever rather
		// than through R constants.
		View v = LayoutInflater.from(context).inflate(
				mResRetriever.execute("layout", "galmevel_pop_devices"),
				null);
		// The final true makes the popup focusable.
		mListDevicePop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		TextView cancelTv = (TextView) v.findViewById(mResRetriever.execute(
				"id", "tv_device_cancel"));
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeListDevicePop();
			}
		});

		mDeviceListAdapter = new DeviceListAdapter(context);
		progressBar = (ProgressBar) mListDevicePop.getContentView()
				.findViewById(
						mResRetriever
								.execute("id", "device_search_loading"));
		deviceList = (ListView) mListDevicePop.getContentView().findViewById(
				mResRetriever.execute("id", "device_list"));
		View disconnectedView = LayoutInflater.from(context).inflate(
				mResRetriever.execute("layout", "galmevel_device_disconnect"),
				null);
		mDisconnectedPop = new PopupWindow(disconnectedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		TextView disconnectTv = (TextView) disconnectedView
				.findViewById(mResRetriever.execute("id", "tv_disconnected"));
		// The disconnect popup's buttons are null-checked, so a layout that lacks one still
		// inflates and works.
		if (disconnectTv != null) {
			disconnectTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDisconnectedPop.isShowing()) {
						mDisconnectedPop.dismiss();
					}
					// Once the manager reports the disconnect, onDisconnect refreshes the adapter
					// so the check mark disappears.
					mController.requestDisconnect();
				}
			});
		}

		TextView disconnectCancelTv = (TextView) disconnectedView
				.findViewById(mResRetriever.execute("id",
						"tv_disconnected_cancel"));
		if (disconnectCancelTv != null) {
			disconnectCancelTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDisconnectedPop.dismiss();
				}
			});
		}
	}

	@Override
	public void onConnectFailed() {
		// Cleared before the mContext check, so the searching state resets even after onDestroy
		// has dropped the context.
		mController.setIsSearching(false);
		if (mContext == null) {
			return;
		}

		if (mDisconnectedPop != null && mDisconnectedPop.isShowing()) {
			mDisconnectedPop.dismiss();
		}
		if (mListDevicePop != null) {
			mListDevicePop.dismiss();
		}
		String reMsg;
		// Chooses between the already-connected and the generic failure message.
		if (mConnectResponse == 2) {
			reMsg = mContext.getString(mResRetriever.execute("string",
					"galmevel_error_device_already_connected"));
		} else {
			reMsg = mContext.getString(mResRetriever.execute("string",
					"galmevel_failToConnect"));
		}
		Toast.makeText(mContext, reMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConnectSuccess() {
		mController.setIsSearching(false);
		// Asks for the current device; connectedDevice changes only once onCurrentDevice is
		// called, so the name below is whatever it holds at this moment.
		mController.requestGetCurrentDevice();

		if (null != progressBar && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		if (mListDevicePop != null) {
			mListDevicePop.dismiss();
		}
		String deviceName = "galmevel tv";
		// Falls back to "galmevel tv" until a current device has been reported.
		if (connectedDevice != null) {
			deviceName = connectedDevice.getName();
		}
		// Cuts the name at the first '[', so "Hall TV[2]" is shown as "Hall TV".
		if (deviceName.contains("[")) {
			deviceName = TextUtils.substring(deviceName, 0,
					deviceName.indexOf("["));
		}
		String alreadyConn = mContext.getString(mResRetriever.execute("string",
				"galmevel_alreadyConnected"));
		Toast.makeText(mContext, alreadyConn + ": " + deviceName,
				Toast.LENGTH_SHORT).show();

		// 记录连接成功的设备
		if (connectedDevice != null) {
			// Only a known device is saved; showResultList later uses this through
			// findLastConnectedDevice to reconnect without showing the list.
			mController.saveLastConnectedDevice(connectedDevice);
		}
	}

	@Override
	public void onCurrentDevice(Device device) {
		connectedDevice = device;
	}

	public void onDestroy() {
		mContext = null;
	}

	@Override
	public void onDisconnect() {
		if (mDeviceListAdapter != null) {
			mDeviceListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Mirrors onResume, so callbacks stop reaching this object while the host is paused.
	 */
	public void onPause() {
		mController.removeConnectListener(this);
		mController.removeCurrentDeviceListener(this);
		mController.removeDisconnectListener(this);
	}

	public void onResume() {
		mController.setConnectListener(this);
		mController.setCurrentDeviceListener(this);
		mController.setDisconnectListener(this);
	}

	public void setIsCancelSearch(boolean isCancel) {
		this.isCancelSearch = isCancel;
	}
	


	/**
	 * set dismiss listener of the device list pop.
	 * 
	 * @param listener
	 * @return true 设置成功　，　false 一般都是没有加载页面或者传入listener错误才会设置失败。
	 */
	public boolean setOnDeviceListPopDismissListener(PopupWindow.OnDismissListener listener) {
		// Returns false when the popup was never built or no listener is given, leaving any
		// previous listener in place.
		if (mListDevicePop == null || listener == null) {
			return false;
		}
		mListDevicePop.setOnDismissListener(listener);
		return true;
	}

	public void showResultList(Activity activity, List<Device> resultList) {
	

		// While the disconnect confirmation is open, results are ignored entirely and the adapter
		// and searching flag stay unchanged.
		if (mDisconnectedPop != null && mDisconnectedPop.isShowing()) {
			return;
		}
		
		if (null != progressBar && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		
		// Copies the list into an array because the adapter holds a Device[].
		int size = resultList.size();
		Device[] devices = new Device[size];
		for (int i=0;i<size;i++){
			devices[i] = resultList.get(i);
		}

		mDeviceListAdapter.setDevices(devices);
		mDeviceListAdapter.notifyDataSetChanged();
		deviceList.setAdapter(mDeviceListAdapter);

		// After Cancel, the list contents are updated but nothing connects, shows or toasts;
		// closeListDevicePop has already cleared the searching flag.
		if (isCancelSearch) {
			return;
		}
		// One device: if not yet connected, connect to it directly and return without opening the
		// list. If already connected, only the list becomes visible.
		if (resultList.size() > 0 && devices.length == 1) {
			deviceList.setVisibility(View.VISIBLE);
			if (!mController.isConnected()) {
				mController.requestConnect(devices[0]);
				return;
			}
		} else if (resultList.size() > 0 && devices.length > 1) {
			deviceList.setVisibility(View.VISIBLE);
			deviceList.setAdapter(mDeviceListAdapter);
			mDeviceListAdapter.notifyDataSetChanged();
			// Several devices and not connected: reconnect to a previously saved device if one is
			// among them, otherwise let the user pick.
			if (!mController.isConnected()) { // 未连上设备
				Device savedDevice = mController
						.findLastConnectedDevice(devices);
				if (null != savedDevice) { // 上次连接过，直接连接
					mController.requestConnect(savedDevice);
				} else { // 没有连过，弹出设备列表
					mListDevicePop.showAtLocation(
							activity.getWindow().getDecorView(), Gravity.BOTTOM,
							0, 0);
				}
			} else {
				// Already connected: always show the list so the user can switch devices or open
				// the disconnect prompt.
				mListDevicePop.showAtLocation(activity.getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
			}
		} else if (resultList.size() == 0) {
			// No devices: close the list and tell the user nothing was found.
			if (mListDevicePop != null && mListDevicePop.isShowing()) {
				mListDevicePop.dismiss();
			}
			Toast.makeText(
					activity,
					activity.getString(mResRetriever.execute(
							"string",
							"galmevel_noAvailableDevice")),
					Toast.LENGTH_SHORT).show();
		}
		mController.setIsSearching(false);
	}

	/**
	 * Starts a new search: clears the cancel flag and, when connected, lists only the current
	 * device, without the spinner (no search runs then).
	 */
	@SuppressWarnings("deprecation")
	public void showSearchingList(final Activity activity,
			String searchingMessage) {
		// Cleared so that results of this new search are acted upon again.
		isCancelSearch = false;
		// Hidden while searching; it reappears here when already connected, or later when
		// showResultList gets results.
		deviceList.setVisibility(View.GONE);
		if (mController.isConnected()) { // connected devices
			deviceList.setVisibility(View.VISIBLE);
			// Holds one entry if a current device is known and none otherwise.
			Device[] devices = new Device[connectedDevice != null ? 1 : 0];
			if (connectedDevice != null) {
				devices[0] = connectedDevice;
			}
			mDeviceListAdapter.setDevices(devices);
			deviceList.setAdapter(mDeviceListAdapter);
		}
		// Set again on every call so that the click handler uses this activity when it opens the
		// disconnect popup.
		deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Device[] devices = mDeviceListAdapter.getDevices();
				// Ignores clicks beyond the stored devices, for example on a stale row after the
				// array was replaced.
				if (devices.length < position + 1) {
					return;
				}
				if (mController.isConnected()) {
					// Tapping the device that is already connected, matched by name ignoring case,
					// swaps the list for the disconnect prompt. Tapping any other device connects
					// to it, even while connected.
					if (devices[position].getName().equalsIgnoreCase(
							connectedDevice.getName())) {
						if (mDisconnectedPop != null
								&& !mDisconnectedPop.isShowing()) {
							mListDevicePop.dismiss();
							mDisconnectedPop.showAtLocation(activity
									.getWindow().getDecorView(), Gravity.BOTTOM, 0,
									0);
							TextView connectedTv = (TextView) mDisconnectedPop
									.getContentView().findViewById(
											mResRetriever.execute("id",
													"tv_disconnected_remind"));
							if (connectedTv != null) {
								// The reminder reads prefix string + device name + suffix string.
								connectedTv
										.setText(connectedTv
												.getResources()
												.getString(
														mResRetriever
																.execute(
																		"string",
																		"galmevel_disconntected_remind_prefix"))
												+ connectedDevice.getName()
												+ connectedTv
														.getResources()
														.getString(
																mResRetriever
																		.execute(
																				"string",
																				"galmevel_disconntected_remind_sufix")));
							}
						}
						return;
					}
				}
				// Returns mDevices[position] through the adapter's getItem.
				mItemSelectedDevice = (Device) parent.getItemAtPosition(position);
				mController.requestConnect(mItemSelectedDevice);
				int resid = mResRetriever.execute("id",
						"item_llayout_try_connected");
				// A non-positive id means the resolver found no such view, so no "trying to
				// connect" indicator is shown. Any exception while showing it is swallowed.
				if (resid > 0) {
					try {
						((LinearLayout) view.findViewById(resid))
								.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
				}
			}
		});
		// The spinner runs only when not connected, matching the case where a search is actually
		// performed.
		progressBar.setVisibility(mController.isConnected() ? View.GONE : View.VISIBLE);
		mListDevicePop.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * List adapter
	 * 
	 */
	private class DeviceListAdapter extends BaseAdapter {

		Context mContext;
		/**
		 * Null until setDevices is called; getCount then reports 0 so the list shows empty.
		 */
		private Device[] mDevices;

		public DeviceListAdapter(Context context) {
			this.mContext = context;
		}

		public DeviceListAdapter(Context context, Device[] devices) {
			this.setDevices(devices);
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mDevices != null ? mDevices.length : 0;
		}

		public Device[] getDevices() {
			return mDevices;
		}

		@Override
		public Object getItem(int position) {
			return mDevices[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		@SuppressLint({ "InflateParams", "DefaultLocale" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled row view when one is offered, and inflates a new one only
			// otherwise.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						mResRetriever.execute("layout", "galmevel_item_device"), null); 
			}
			TextView deviceName = (TextView) ViewCache.get(view, mResRetriever
					.execute("id", "deviceName"));
			ImageView checkImgIv = (ImageView) ViewCache.get(view,
					mResRetriever.execute("id", "item_imgvi_device_check"));
			LinearLayout connectedTipTv = (LinearLayout) ViewCache.get(view,
					mResRetriever.execute("id", "item_llayout_try_connected"));

			Device device = mDevices[position];

			deviceName.setText(device.getName()); // set device name
			// The check icon marks the row whose name matches connectedDevice, ignoring case, and
			// only while connected.
			if (mController.isConnected()
					&& device.getName().equalsIgnoreCase(
							connectedDevice.getName())) {
				checkImgIv.setVisibility(View.VISIBLE);
			} else {
				checkImgIv.setVisibility(View.GONE);
			}
			// Reset on every bind so a recycled row never keeps the "trying to connect" indicator
			// from a previous click.
			connectedTipTv.setVisibility(View.GONE);
			
			return view;
		}
		
		public void setDevices(Device[] devices) {
			this.mDevices = devices;
		}
	}

}
