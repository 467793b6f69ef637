/*
 * Feeds an ExpandableListView with Wi-Fi scan results grouped under title strings, where
 * wifiResults.get(i) holds the networks of group i. Group 0 gets the auth styling (blue title,
 * auth icons) only when there are at least two groups; getGroupView and getChildView each compute
 * this rule the same way. A child whose BSSID matches selectedBssid, ignoring case, is drawn as
 * the connected network. Other children get certification icons and open or encrypted icons chosen
 * from their capabilities.
 */
package com.miralix.android.view.personalcenter.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;

import java.util.List;

public class WifiListAdapter extends BaseExpandableListAdapter {

	private List<String> groupTitles;
	private LayoutInflater inflater;
	private List<List<ScanResult>> wifiResults;
	/**
	 * Starts empty and is replaced only by non-empty values, so it is never null when compared in
	 * getChildView.
	 */
	private String selectedBssid = "";

	public WifiListAdapter(Activity activity, List<String> groupTitles,
			List<List<ScanResult>> wifiResults, String currWifiBssid) {
		super();
		this.groupTitles = groupTitles;
		this.inflater = LayoutInflater.from(activity);
		this.wifiResults = wifiResults;
		if (!TextUtils.isEmpty(currWifiBssid)) {
			selectedBssid = currWifiBssid;
		}
	}

	/**
	 * A null or empty BSSID is ignored and the previous selection kept; the adapter does not
	 * redraw itself, so the caller has to notify the list after changing it.
	 */
	public void setSelectedBssid(String currWifiBssid) {
		if (!TextUtils.isEmpty(currWifiBssid)) {
			selectedBssid = currWifiBssid;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return wifiResults.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.miralix_shortcut_wifi_child,
					parent, false);
			childViewHolder.name = (TextView) convertView
					.findViewById(R.id.miralix_shortcut_child_wifi_name);
			childViewHolder.certIcon = (ImageView) convertView
					.findViewById(R.id.miralix_shortcut_child_wifi_certification_img);
			childViewHolder.stateIcon = (ImageView) convertView
					.findViewById(R.id.miralix_shortcut_child_wifi_state_img);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		childViewHolder.name.setText(wifiResults.get(groupPosition)
				.get(childPosition).SSID);
		boolean is4WAuthWifi = false;
		// Example: with two titles, group 0's children are styled as auth networks and group 1's
		// as ordinary; with a single title, group 0 is ordinary.
		if (groupPosition == 0 && groupTitles.size() >= 2) {
			is4WAuthWifi = true;
		}
		// Matched rows get the connected state and check icons in their auth or plain form plus
		// dark text; the else branch resets every field because rows are recycled.
		if (selectedBssid.equalsIgnoreCase(wifiResults.get(groupPosition).get(
				childPosition).BSSID)) {
			childViewHolder.stateIcon
					.setImageResource(is4WAuthWifi ? R.drawable.wifi_state_link_auth
							: R.drawable.wifi_state_link);
			childViewHolder.certIcon
					.setImageResource(is4WAuthWifi ? R.drawable.wifi_state_link_right_auth
							: R.drawable.wifi_state_link_right);
			childViewHolder.name.setTextColor(Color.parseColor("#130c0e"));
		} else {
			childViewHolder.name.setTextColor(Color.parseColor("#a2a2a2"));
			childViewHolder.certIcon
					.setImageResource(is4WAuthWifi ? R.drawable.certification
							: R.drawable.nocertification);
			// Only capabilities exactly equal to "[ESS]", ignoring case, count as open; any other
			// string, such as one listing a WPA mode, gets the encryption icon.
			if ("[ESS]".equalsIgnoreCase(wifiResults.get(groupPosition).get(
					childPosition).capabilities)) {
				childViewHolder.stateIcon
						.setImageResource(is4WAuthWifi ? R.drawable.auth_wifi_icon
								: R.drawable.wifi_state_free);
			} else {
				childViewHolder.stateIcon
						.setImageResource(R.drawable.wifi_state_encryption);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return wifiResults.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.miralix_shortcut_wifi_group,
					parent, false);
			groupViewHolder.title = (TextView) convertView
					.findViewById(R.id.shortcut_wifi_group_title);
			// The title's original colors are captured once at inflation, so a recycled view that
			// was tinted blue for group 0 can be restored for other groups.
			groupViewHolder.defaultTitleColors = groupViewHolder.title.getTextColors();
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		boolean is4WAuthWifi = false;
		if (groupPosition == 0 && groupTitles.size() >= 2) {
			is4WAuthWifi = true;
		}
		if (is4WAuthWifi) {
			groupViewHolder.title.setTextColor(Color.parseColor("#1e82d2"));
		} else {
			groupViewHolder.title.setTextColor(groupViewHolder.defaultTitleColors);
		}
		groupViewHolder.title.setText(groupTitles.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		TextView title;
		ColorStateList defaultTitleColors;
	}

	class ChildViewHolder {
		TextView name;
		ImageView stateIcon, certIcon;
	}

}
