/*
 * Presents a quick Wi-Fi panel. On start it reads the radio and connection state, then lists scan
 * results in an expandable list. Networks whose SSID is a key in the global authApList map go in
 * one group and all others in a second, and tapping an entry connects to it. A switch turns the
 * radio on or off and a refresh button rescans; both swap between the list and a hint text. A
 * receiver registered in initData keeps the status text and the adapter's highlighted BSSID in
 * step with connect and disconnect broadcasts, and onDestroy unregisters it and clears the
 * manager's verification-error callback.
 */
package com.miralix.android.view.personalcenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.manager.CbcWifiManager;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.InputDialog;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.personalcenter.adapter.WifiListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortCutWiFiActivity extends BaseActivity {

	private ExpandableListView expandableListView;
	private WifiListAdapter adapter;
	private List<String> groupNames;
	private List<ScanResult> scanResults;
	private List<ScanResult> authApList;
	private List<ScanResult> otherApList;
	private CbcWifiManager wifiManager;
	/**
	 * Always gets two entries in loadWifiList: index 0 is authApList and index 1 is otherApList.
	 * groupNames alone carries one or two headers.
	 */
	private List<List<ScanResult>> childLists;
	private TextView netStateText;
	private ImageView refreshButton;
	private CheckSwitchButton wifiSwitch;
	WifiChagedReceiver receiver;
	private TextView emptyHintText;
	/**
	 * BSSID of the connected access point, handed to each newly built adapter so a rescan keeps
	 * the highlight. It stays empty until the receiver sees a CONNECTED broadcast.
	 */
	private String currentBssid = "";

	/**
	 * The dialog cannot be dismissed by touch or back, so the user must pick a button, and both
	 * finish the activity. Only the left one first opens this package's app-details settings page.
	 */
	private void showPermissionDialog(){
		TextDialog dialog = new TextDialog(this);
		dialog.setTitleVisible(View.GONE);
		dialog.setContentText("WIFI相关功能需要系统读写权限，是否去设置?");
		dialog.setLeftButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
				ShortCutWiFiActivity.this.finish();
			}
		});
		dialog.setRightButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShortCutWiFiActivity.this.finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Rebuilds the groups, lists and adapter from scratch on every call. The scan is requested and
	 * getWifiList is read right away, so the list shows whatever the manager returns at that
	 * moment. Example: scan A, B, C with only B's SSID in the global map gives group 0 = [B],
	 * group 1 = [A, C] and two headers.
	 */
	private void loadWifiList() {
		wifiManager.startScan();
		scanResults = wifiManager.getWifiList();
		groupNames = new ArrayList<String>();
		authApList = new ArrayList<ScanResult>();
		otherApList = new ArrayList<ScanResult>();
		if (scanResults.size() > 0) {
			if(ApplicationData.globalContext.authApList != null && ApplicationData.globalContext.authApList.size()>0){
				for (int i = 0; i < scanResults.size(); i++) {
					if(ApplicationData.globalContext.authApList.containsKey(scanResults.get(i).SSID)){
						// Skips an entry already added to the authenticated list; entries going to
						// otherApList are not checked this way.
						if(authApList.contains(scanResults.get(i))){
							continue;
						}
						authApList.add(scanResults.get(i));
					}else {
						otherApList.add(scanResults.get(i));
					}
				}
				// When nothing matched, the whole scan becomes group 0 and otherApList is emptied,
				// so only one header is added.
				if(authApList.isEmpty()){
					groupNames.add("附近WiFi");
					// authApList now refers to the same list object as scanResults.
					authApList = scanResults;
					otherApList.clear();
				}else{
					groupNames.add("热点云认证WiFi");
					groupNames.add("附近WiFi");
				}
			}else{
				groupNames.add("附近WiFi");
				authApList = scanResults;
			}
			childLists = new ArrayList<List<ScanResult>>();
			childLists.add(authApList);
			childLists.add(otherApList);
			adapter = new WifiListAdapter(this, groupNames, childLists,currentBssid);
			expandableListView.setAdapter(adapter);
			// Expands every header; together with the group-click listener that consumes clicks,
			// the groups stay open.
			for (int i = 0; i < groupNames.size(); i++) {
				expandableListView.expandGroup(i);
			}
		}else{
			emptyHintText.setHint("附近没有搜索到Wifi信号,请重新刷新。");
			emptyHintText.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.miralix_shortcut_wifi_layout;
	}

	@Override
	protected void initView() {
		
		netStateText = (TextView) findViewById(R.id.shortcut_wifi_top_net_state);
		wifiSwitch = (CheckSwitchButton) findViewById(R.id.shorcut_wifi_open_or_close);
		expandableListView = (ExpandableListView) findViewById(R.id.shortcut_wifi_listview);
		refreshButton = (ImageView) findViewById(R.id.shortcut_wifi_top_refresh);
		expandableListView.setGroupIndicator(null);
		emptyHintText = (TextView) findViewById(R.id.empty_wifi_close);
	}

	@Override
	protected void initData() {
		receiver = new WifiChagedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(receiver, filter);
		
		wifiManager = new CbcWifiManager(this);
		//当前打开
		if (wifiManager.checkeIsOpne()) {
			wifiSwitch.setChecked(true);
			// An IP address of 0 is taken to mean no Wi-Fi connection even though the radio is on.
			if(wifiManager.getIPAddress()!=0){
				netStateText.setText("已连接:" + wifiManager.getSSID());
			}else{
				netStateText.setText("尚未连接任何wifi");
			}
			loadWifiList();
		} else {
			// With the radio off no scan runs, refresh is disabled, and the status falls back to
			// whether mobile data is connected.
			wifiSwitch.setChecked(false);
			refreshButton.setEnabled(false);
			refreshButton.setClickable(false);
			emptyHintText.setHint("尚未打开无线局域网");
			emptyHintText.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
			if(AppUtils.isMobileConnected()){
				netStateText.setText("已连接:运营商网络");
			}else{
				netStateText.setText("尚未连接网络");
			}
		}

		// Returning true consumes header clicks, so groups cannot be collapsed by the user.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		// Builds a new InputDialog on each tap. The callback registered with the manager reopens
		// that dialog for the tapped network, hiding the input field when the cipher type is 1. It
		// indexes childLists with the positions captured at tap time, so a later reload can shift
		// what those positions point to.
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
				
				final InputDialog inputDialog = new InputDialog(ShortCutWiFiActivity.this);
				
				wifiManager.setVerificationErrorCallback(new CallBackInterface() {
					@Override
					public Object callBack(Object obj) {
						if(inputDialog != null){
							inputDialog.show();
							inputDialog.setTitleText(childLists.get(groupPosition).get(childPosition).SSID);
							inputDialog.setInputVisible(wifiManager.getWiFiCipherType(childLists.get(groupPosition).get(childPosition)) == 1 ? View.INVISIBLE : View.VISIBLE);
							inputDialog.setRightButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									inputDialog.dismiss();
								}
							});
							inputDialog.setLeftButton("连接", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (childLists != null && childLists.size() > 0) {
										wifiManager.connetionConfiguration(childLists.get(groupPosition).get(childPosition).SSID, inputDialog.getInputText(), wifiManager.getWiFiCipherType(childLists.get(groupPosition).get(childPosition))+"");
										inputDialog.dismiss();
									}
								}
							});
						}
						return null;
					};
				});
				
				if (childLists != null && childLists.size() > 0) {
					int type = wifiManager.getWiFiCipherType(childLists.get(groupPosition).get(childPosition));
					WifiConfiguration exsits = wifiManager.IsExsits(childLists.get(groupPosition).get(childPosition).SSID);
					// A password is asked for only when the cipher type isn't 1 and the manager
					// finds no saved configuration for the SSID. Otherwise it connects at once,
					// passing the untouched dialog's input text.
					if( type != 1 && exsits ==null){
						inputDialog.show();
						inputDialog.setTitleText(childLists.get(groupPosition).get(childPosition).SSID);
						inputDialog.setInputVisible( View.VISIBLE);
					}else{
						if (childLists != null && childLists.size() > 0) {
							wifiManager.connetionConfiguration(childLists.get(groupPosition).get(childPosition).SSID, inputDialog.getInputText(), Integer.toString(type));
						}
					}
				}
				
				// The buttons are attached after show() and are used only when the dialog was
				// opened. Connect passes the typed text and the cipher type as a string, then
				// installs a callback that does nothing.
				inputDialog.setRightButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						inputDialog.dismiss();
					}
				});
				inputDialog.setLeftButton("连接", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (childLists != null && childLists.size() > 0) {
							wifiManager.connetionConfiguration(childLists.get(groupPosition).get(childPosition).SSID, inputDialog.getInputText(), wifiManager.getWiFiCipherType(childLists.get(groupPosition).get(childPosition))+"");
							wifiManager.setCallBackInterface(new CallBackInterface() {
								@Override
								public Object callBack(Object obj) {
									return null;
								}
							});
							inputDialog.dismiss();
						}
					}
				});
				// Returning false leaves the click unconsumed, so the list's default handling
				// still runs.
				return false;
			}
		});

		// Turning the radio on only re-enables refresh and changes the hint; the list stays hidden
		// until refresh is tapped. Both directions post the same analytics event.
		wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wifiManager.openWifi();
					refreshButton.setEnabled(true);
					refreshButton.setClickable(true);
					emptyHintText.setHint("请您点击搜索来刷新列表");
				} else {
					wifiManager.closeWifi();
					refreshButton.setEnabled(false);
					refreshButton.setClickable(false);
					emptyHintText.setHint("尚未打开无线局域网");
					emptyHintText.setVisibility(View.VISIBLE);
					expandableListView.setVisibility(View.GONE);
				}
				AnalyticsUtil.postEvent("analytics_event", ShortCutWiFiActivity.class.getName(), "EVENT_WIFI_WLAN");
			}
		});

		// Shows the list again before rescanning, so loadWifiList can hide it anew if the scan
		// comes back empty.
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyHintText.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);
				loadWifiList();
				AnalyticsUtil.postEvent("analytics_event", ShortCutWiFiActivity.class.getName(), "EVENT_WIFI_SEARCH");
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Posts a back event and closes the screen; onClickButtonRight does the same with a close
	 * event.
	 */
	public void onClickButtonBack(View v) {
		AnalyticsUtil.postEvent("analytics_event", ShortCutWiFiActivity.class.getName(), "EVENT_WIFI_BACK");
		this.finish();
	}

	public void onClickButtonRight(View v) {
		AnalyticsUtil.postEvent("analytics_event", ShortCutWiFiActivity.class.getName(), "EVENT_WIFI_CLOSE");
		this.finish();
	}

	/**
	 * Acts only after a list has been built, since it needs a non-null adapter and a non-empty
	 * childLists. Before the first successful load, connection changes leave the status text as
	 * set in initData.
	 */
	public class WifiChagedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
					if(netStateText != null && adapter != null && childLists != null && childLists.size() >0){
						netStateText.setText("当前无连接");
						// A single space replaces the selected BSSID, so the adapter is no longer
						// given the previous access point.
						adapter.setSelectedBssid(" ");
						adapter.notifyDataSetChanged();
					}
				}else if(info.getState().equals(NetworkInfo.State.CONNECTED)){
					// Reads the SSID and BSSID from the system WifiManager, not from the
					// broadcast's extras.
					WifiManager manager = (WifiManager) context.getSystemService(WIFI_SERVICE);
					WifiInfo winfo = manager.getConnectionInfo();
					if(netStateText != null && adapter != null && childLists != null && childLists.size() >0){
						netStateText.setText("已连接:" + winfo.getSSID());
						// Saved in the field as well as passed to the adapter, so a later
						// loadWifiList builds its adapter with the same selection.
						currentBssid = winfo.getBSSID();
						adapter.setSelectedBssid(currentBssid);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * The receiver was registered in initData and is released here. Clearing the
	 * verification-error callback stops the manager from holding a callback that opens this
	 * activity's dialog.
	 */
	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(wifiManager != null){
			wifiManager.setVerificationErrorCallback(null);
		}
		super.onDestroy();
	}

	/**
	 * For request code 1, WRITE_SETTINGS is prefilled with 0, which equals PERMISSION_GRANTED.
	 * Example: if the result arrays don't contain it, the prefill stands, it counts as granted and
	 * no dialog appears. A returned denied value overwrites it and shows the settings dialog.
	 * Other codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		switch(requestCode){
		case 1:
			Map<String,Integer> perms = new HashMap<String, Integer>();
			perms.put(Manifest.permission.WRITE_SETTINGS, 0);
            for (int i = 0; i < permissions.length; i++){
            	perms.put(permissions[i], grantResults[i]);
            }
            if(perms.get(Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED){
            	
            }else{
            	showPermissionDialog();
            }
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
}
