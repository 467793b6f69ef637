package com.miralix.android.common.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.miralix.android.model.CallBackInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi helper of the shortcut Wi-Fi screens: switches Wi-Fi on and off, scans, and joins a network given by
 * SSID, password and cipher type (1 open, 2 WEP, 3 WPA/WPA2).
 */
public class CbcWifiManager {

    public static final int TYPE_NO_PASSWORD = 1;
    public static final int TYPE_WEP = 2;
    public static final int TYPE_WPA = 3;

    private final Context context;
    private final WifiManager wifiManager;
    private CallBackInterface callBackInterface;
    private CallBackInterface verificationErrorCallback;
    private BroadcastReceiver verificationReceiver;

    public CbcWifiManager(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /** True when Wi-Fi is switched on. */
    public boolean checkeIsOpne() {
        return wifiManager.isWifiEnabled();
    }

    public void openWifi() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    /** Results of the last scan, without entries that have no SSID. */
    public List<ScanResult> getWifiList() {
        List<ScanResult> list = new ArrayList<ScanResult>();
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (!TextUtils.isEmpty(result.SSID)) {
                    list.add(result);
                }
            }
        }
        return list;
    }

    /** IP address of the current connection, 0 when not connected. */
    public int getIPAddress() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? 0 : info.getIpAddress();
    }

    /** SSID of the current connection, without quotes. */
    public String getSSID() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public int getWiFiCipherType(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        if (capabilities.contains("WPA")) {
            return TYPE_WPA;
        } else if (capabilities.contains("WEP")) {
            return TYPE_WEP;
        }
        return TYPE_NO_PASSWORD;
    }

    /** The saved configuration of the network ssid, or null. */
    public WifiConfiguration IsExsits(String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (type == TYPE_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.wepTxKeyIndex = 0;
        } else if (type == TYPE_WPA) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /** Adds the configuration and connects to it; the callback set with setCallBackInterface gets the result. */
    public boolean addNetwork(WifiConfiguration config) {
        int networkId = wifiManager.addNetwork(config);
        boolean connected = networkId != -1 && wifiManager.enableNetwork(networkId, true);
        if (callBackInterface != null) {
            callBackInterface.callBack(connected);
        }
        return connected;
    }

    /**
     * Connects to ssid. A saved configuration is used when no password is given; otherwise the network is
     * configured anew with the password and the cipher type (as a number string).
     */
    public boolean connetionConfiguration(String ssid, String password, String type) {
        WifiConfiguration exists = IsExsits(ssid);
        if (exists != null) {
            if (TextUtils.isEmpty(password)) {
                boolean connected = wifiManager.enableNetwork(exists.networkId, true);
                if (callBackInterface != null) {
                    callBackInterface.callBack(connected);
                }
                return connected;
            }
            wifiManager.removeNetwork(exists.networkId);
        }
        return addNetwork(createWifiInfo(ssid, password, Integer.parseInt(type)));
    }

    public void setCallBackInterface(CallBackInterface callBackInterface) {
        this.callBackInterface = callBackInterface;
    }

    /** The callback is called when joining a network fails on its password; null stops listening. */
    public void setVerificationErrorCallback(CallBackInterface callback) {
        verificationErrorCallback = callback;
        if (callback == null) {
            if (verificationReceiver != null) {
                context.unregisterReceiver(verificationReceiver);
                verificationReceiver = null;
            }
            return;
        }
        if (verificationReceiver == null) {
            verificationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);
                    SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    if (error == WifiManager.ERROR_AUTHENTICATING && verificationErrorCallback != null) {
                        verificationErrorCallback.callBack(state);
                    }
                }
            };
            context.registerReceiver(verificationReceiver,
                    new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        }
    }
}
