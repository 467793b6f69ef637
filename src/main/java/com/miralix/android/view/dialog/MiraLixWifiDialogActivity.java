/*
 * Runs as a dialog-styled activity that offers to join the network whose SSID arrives in the
 * "cbc_ssid" intent extra. onCreate looks up the text view and the two buttons, then calls
 * showAutoConnectDialog to fill them with localized strings and click handlers, so the lookups
 * must come first. Confirm builds a configuration and adds the network through CbcWifiManager.
 * Cancel, or a successful add, sets the "wifiPopUpkey" preference to true, and either button
 * finishes the activity.
 */
package com.miralix.android.view.dialog;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.manager.CbcWifiManager;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.PreferenceUtils;

public class MiraLixWifiDialogActivity extends Activity {
	private TextView contentView;
	private Button confirmButton;
	private Button cancelButton;

	private void showAutoConnectDialog() {
		final String ssid = getIntent().getStringExtra("cbc_ssid");
		// Each text comes from AppUtils.buildResourcePath, which is given a string key and a
		// string resource id.
		String content = AppUtils.buildResourcePath(
				"words_miralix_wifi_auto_connect_popup",
				R.string.miralix_wifi_auto_connect_dialog_content);
		// The content is a format string, and its first placeholder receives the SSID.
		content = String.format(content, ssid);
		String confirm = AppUtils
				.buildResourcePath("words_dialog_connect_confirm",
						R.string.miralix_wifi_auto_connect_dialog_confirm);
		String cancel = AppUtils.buildResourcePath("words_dialog_cancel",
				R.string.cancel);
		setConfirmButton(confirm, new OnClickListener() {
			@Override
			public void onClick(View v) {
				CbcWifiManager manager = new CbcWifiManager(
						MiraLixWifiDialogActivity.this);
				WifiConfiguration config = manager.createWifiInfo(ssid, null,
						1);
				boolean connect = manager.addNetwork(config);
				// If adding the network fails, the preference stays unset, but the activity still
				// finishes below.
				if (connect) {
					//配置成功，之后不再弹出
					PreferenceUtils.putBoolean("wifiPopUpkey", true);
				}
				CommonUtils.logDebug(CommonUtils.wifiDialogKey, "setCertainButton dialog key = "+PreferenceUtils.getBoolean("wifiPopUpkey", false));
				finish();
			}
		});

		setCancelButton(cancel, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用户在弹出框中点了取消仍然不再弹出
				PreferenceUtils.putBoolean("wifiPopUpkey", true);
				finish();
			}
		});
		setContent(content);
	}

	/**
	 * These setters do nothing until onCreate has looked up their views.
	 */
	public void setContent(String content) {
		if (this.contentView != null)
			this.contentView.setText(content);
	}

	public void setConfirmButton(String text, OnClickListener confirmListener) {
		if (this.confirmButton != null) {
			this.confirmButton.setText(text);
			this.confirmButton.setOnClickListener(confirmListener);
		}
	}

	public void setCancelButton(String text, OnClickListener cancelListener) {
		if (this.cancelButton != null) {
			this.cancelButton.setText(text);
			this.cancelButton.setOnClickListener(cancelListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_textview_layout);

		getWindow().setBackgroundDrawableResource(R.drawable.blank);

		this.contentView = (TextView) findViewById(R.id.dialog_textview_layout_tv_content);
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

		this.confirmButton = (Button) findViewById(R.id.dialog_textview_layout_btn_1);
		this.cancelButton = (Button) findViewById(R.id.dialog_textview_layout_btn_2);

		showAutoConnectDialog();

		// An outside tap does not finish the activity, so the popup is left through its buttons.
		setFinishOnTouchOutside(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
