/*
 * Shows the bundled agreement page in a WebView with agree and disagree buttons. Disagree
 * dismisses the dialog and calls exit on ApplicationData.globalContext. Agree is passed to the
 * listener set through setAgreeListener, which therefore has to be set before the user can tap
 * agree.
 */
package com.miralix.android.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.view.BaseDialog;

public class PrivacyDialog extends BaseDialog  implements View.OnClickListener {
	WebView webView;
	private TextView disagreeText;
	private TextView agreeText;
	private Activity activity;
	View.OnClickListener agreeListener;

	public PrivacyDialog(Activity activity) {
		super(activity, R.style.Translucent_NoTitle);
		this.activity = activity;
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.privacy_webview);
		// The page is loaded from the app's own assets folder.
		webView.loadUrl("file:///android_asset/agreement.html");
		disagreeText=(TextView)findViewById(R.id.privacy_disagree);
		agreeText=(TextView)findViewById(R.id.privacy_agree);
		agreeText.setOnClickListener(this);
		disagreeText.setOnClickListener(this);
	}

	public void showFullWidth() {
		show();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Example: a 1080 by 1920 display gives a dialog 900 pixels wide and 1280 tall.
		lp.width = width * 5 / 6;
		lp.height = height * 2 / 3;
		window.setAttributes(lp);
	}
	public void setAgreeListener(View.OnClickListener listener) {
		this.agreeListener = listener;
	}

	@Override
	public void onClick(View v) {
	   if(v.getId()==R.id.privacy_disagree) 
		   {
		   		dismiss();
		   		ApplicationData.globalContext.exit();
		   }
	   else if(v.getId()==R.id.privacy_agree) {
		   // The dialog stays open here, and closing it is left to the listener.
		   agreeListener.onClick(v);
	   }
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_privacy);
		bindViews();
		setCanceledOnTouchOutside(false);
	}
	

}
