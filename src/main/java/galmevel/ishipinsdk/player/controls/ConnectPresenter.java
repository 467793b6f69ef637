/*
 * Links the player to external playback devices. Construction starts an automatic search that
 * fires at once and then repeats every 30 seconds until onDestroy clears the search flag. Results
 * come back through onAvailableDevices tagged with the search type: automatic results toggle the
 * interact button, and manual results open the device list. onResume registers this presenter as a
 * device listener and onPause removes it, so callbacks arrive only between the two. Choosing a
 * device transfers the channel and closes the activity.
 */
package galmevel.ishipinsdk.player.controls;

import android.os.Handler;

import galmevel.connect.Device;
import galmevel.ishipinsdk.connect.DeviceConnectPopup;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.manager.ConnectManager;
import galmevel.manager.callback.connect.CurrentDeviceListener;
import galmevel.manager.callback.connect.DeviceListListener;
import galmevel.manager.callback.connect.DisconnectListener;
import galmevel.model.VideoItem;

import java.util.List;

public class ConnectPresenter implements DeviceListListener,
		CurrentDeviceListener, DisconnectListener
{

	/**
	 * Delay in milliseconds between automatic searches: 30 * 1000 = 30000, i.e. 30 seconds.
	 */
	private static final int TIMEINTERVAL = 30 * 1000;
	private static final String MANUALSEARCH = "manualSearch";
	private static final String AUTOSEARCH = "autoSearch";
	private PlayerFragment fragment;
	private DeviceConnectPopup connectUIManager;
	private ConnectManager connectController;
	private VideoItem mNewChannel;
	private boolean search = true;
	private Handler handler = new Handler();
	private boolean autoShowDeviceList = false;
	/**
	 * Each run requests an automatic search and reschedules itself while search is true. After
	 * onDestroy the search is skipped because the controller is null, and no new run is posted.
	 */
	private Runnable run = new Runnable()
	{
		@Override
		public void run()
		{
			if (connectController != null)
			{
				connectController.requestStartSearch(AUTOSEARCH);
			}
			if (search)
			{
				handler.postDelayed(run, TIMEINTERVAL);
			}
		}
	};

	public ConnectPresenter(PlayerFragment playerFragment, VideoItem channel)
	{
		this.fragment = playerFragment;
		this.mNewChannel = channel;
		connectUIManager = new DeviceConnectPopup(fragment.getActivity());
		connectController = ConnectManager.getInstance(fragment.getActivity());
		handler.post(run);
	}

	@Override
	public void onAvailableDevices(List<Device> devices, final String searchType)
	{
		if (searchType.equals(AUTOSEARCH))
		{
			// An automatic result with at least one device shows the interact button; a null or
			// empty list hides it.
			if (devices != null && devices.size() > 0)
			{
				fragment.showInteractBtn();
			}
			else
			{
				fragment.hideInteractBtn();
			}

			if (autoShowDeviceList)// 说明是manualSearch，但由于auto搜索了显示了图标，所以也显示搜索到的结果
			{
				connectUIManager.showResultList(fragment.getActivity(), devices);
				autoShowDeviceList = false;
			}

			connectController.setIsSearching(false);
		}
		if (searchType.equals(MANUALSEARCH))// 针对手动搜索到结果后
		{
			connectUIManager.setIsCancelSearch(false);
			connectUIManager.showResultList(fragment.getActivity(), devices);

			connectController.setIsSearching(false);// 手动搜索后搜索变量清空
			autoShowDeviceList = false;
		}

	}

	@Override
	public void onCurrentDevice(Device device)
	{
		// A null device is ignored. Otherwise the channel is handed to the device, the background
		// reflects the connection state, and the hosting activity is finished.
		if (device != null)
		{
			connectController.requestTransfer(mNewChannel);// 选择了连接的设备后调用

			fragment.setBackgroundResource(connectController.isConnected());

			fragment.getActivity().finish();
		}
	}

	public void onDestroy()
	{
		search = false;
		fragment = null;
		connectController = null;
		connectUIManager.onDestroy();
		connectUIManager = null;
	}

	@Override
	public void onDisconnect()
	{
		fragment.setBackgroundResource(connectController.isConnected());
	}

	public void onPause()
	{
		connectController.removeAvailableDeviceListener(this);
		connectController.removeCurrentDeviceListener(this);
		connectUIManager.onPause();
	}

	public void onResume()
	{
		connectController.setAvailableDeviceListener(this);
		connectController.setCurrentDeviceListener(this);
		connectController.setIsSearching(false);// 手动搜索后搜索变量清空
		connectUIManager.onResume();
	}

	/**
	 * A manual search runs only when not connected. autoShowDeviceList lets an automatic result
	 * that arrives first open the list too. When connected, the list shows the connected device.
	 */
	public void performOnClick()
	{
		if (!connectController.isConnected())
		{
			autoShowDeviceList = true;
			connectController.requestStartSearch(MANUALSEARCH);
		}
		connectUIManager
				.showSearchingList(fragment.getActivity(), MANUALSEARCH);
	}
}
