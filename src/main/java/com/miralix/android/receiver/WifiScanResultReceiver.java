/*
 * Runs on Wi-Fi scan results and checks them against ApplicationData's authApList. Nothing happens
 * when that list is null or empty, or when the current connection's SSID is a key in it. Otherwise
 * PlaybackUtils.initIjkPlayer is called once for each scanned network whose SSID is a key in the
 * list.
 */
package com.miralix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.PlaybackUtils;

import java.util.List;

/**
 * 
 * 接收Wifi扫描结果
 * 
 * 
 */
public class WifiScanResultReceiver extends BroadcastReceiver
{
    /**
     * Reassigned on every receive that passes the list check.
     */
    WifiManager wifiManager;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (ApplicationData.globalContext.authApList == null
                || ApplicationData.globalContext.authApList.size() <= 0)
        {
            return;
        }

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wifiManager.getScanResults();

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String name = wifiInfo.getSSID();
        // getSSID() returns the name wrapped in quotes
        if (name.startsWith("\""))
        {
            // Drops the first and last characters; for example, "\"Net\"" becomes Net, the form
            // compared with authApList keys.
            name = name.substring(1, name.length() - 1);
        }

        // 如果当前连接正确，则直接返回
        if (wifiInfo != null && ApplicationData.globalContext.authApList.containsKey(name))
        {
            return;
        }
        else
        {
            for (int i = 0; i < scanResults.size(); i++)
            {
                String ssid = scanResults.get(i).SSID;
                // The loop does not stop at a match, so initIjkPlayer runs again for every
                // matching scan result.
                if (ApplicationData.globalContext.authApList.containsKey(ssid))
                {
                        PlaybackUtils.initIjkPlayer(context);
                }
            }
        }
    }
}
