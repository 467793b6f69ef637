package com.miralix.android.wmh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.R;
import com.netease.readwap.a_2;
import com.netease.readwap.b_2;
import com.netease.readwap.c_2;
import com.netease.readwap.d_2;
import com.netease.readwap.view.ReadWebView;

public class WyWapActivity extends AppCompatActivity {

	private String sessionToken ;
	private boolean urlMatch ;
	private String urlSuffix ;
	private ReadWebView webView ;
	private d_2 callback;


	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_wy_webview);
		 Intent intent = getIntent();
		 String url = intent.getStringExtra("url");

		 urlMatch = url.contains("");

		 urlSuffix = urlMatch ? "" : "";
		 sessionToken = urlMatch ? WapTokenHelper.userToken : WapTokenHelper.guestToken;

		 ((TextView) findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 WyWapActivity.this.finish();
			 }
		 });
		 webView = (ReadWebView) findViewById(R.id.readwebView);

		 webView.setReadWapCallback(loginListener);
		 webView.a("customFunction", functionHandler);
		 webView.a(url,urlSuffix, sessionToken);
	 }


	private b_2 loginListener = new b_2() {
		@Override
		public void a(d_2 loginCallback) {
			WyWapActivity.this.callback = loginCallback;
			WapTokenHelper.userToken =  WapTokenHelper.buildToken();
			WapTokenHelper.guestToken =  WapTokenHelper.buildToken();
			sessionToken = urlMatch ? WapTokenHelper.userToken : WapTokenHelper.guestToken;
			if(WyWapActivity.this.callback != null){
				WyWapActivity.this.callback.a(sessionToken);
			}
		}

	};

	// 自定义函数回调
	private c_2 functionHandler = new c_2() {
		@Override
		public void a(String functionId, String params, a_2 callback) {
			callback.a(handleCustomFunction(functionId, params));
		}
	};

	// 处理自定义函数调用
	private String handleCustomFunction(String functionId, String params) {
		// 以customFunction为例
		if (functionId.equals("customFunction")) {

		}
		return null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 如果是返回键按下并且网页可以后退 则退回上一个页面
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
