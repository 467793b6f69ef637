/*
 * Hosts the same ReadWebView page as ReadWapActivity, but always loads with a token and answers
 * the page's login request at once. onLogin rebuilds both shared tokens in WapTokenHelper on the
 * calling thread and passes the chosen one straight back, with no login screen or background task.
 * Custom function calls and back-key handling work as in ReadWapActivity.
 */
package com.miralix.android.wmh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.R;
import com.netease.readwap.FunctionCallback;
import com.netease.readwap.ReadWapLoginListener;
import com.netease.readwap.FunctionHandler;
import com.netease.readwap.TokenCallback;
import com.netease.readwap.view.ReadWebView;

public class WyWapActivity extends AppCompatActivity {

	private String sessionToken ;
	private boolean urlMatch ;
	private String urlSuffix ;
	private ReadWebView webView ;
	private TokenCallback callback;


	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_wy_webview);
		 Intent intent = getIntent();
		 // url must be present, since it is used immediately; no isAnonymous extra is read here.
		 String url = intent.getStringExtra("url");

		 urlMatch = url.contains("");

		 urlSuffix = urlMatch ? "" : "";
		 // Null if no token has been built yet or buildToken failed.
		 sessionToken = urlMatch ? WapTokenHelper.userToken : WapTokenHelper.guestToken;

		 ((TextView) findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 WyWapActivity.this.finish();
			 }
		 });
		 webView = (ReadWebView) findViewById(R.id.readwebView);

		 webView.setReadWapCallback(loginListener);
		 webView.registerFunction("customFunction", functionHandler);
		 // The token is passed even when null.
		 webView.loadPage(url, urlSuffix, sessionToken);
	 }


	private ReadWapLoginListener loginListener = new ReadWapLoginListener() {
		@Override
		public void onLogin(TokenCallback loginCallback) {
			WyWapActivity.this.callback = loginCallback;
			// Token building runs on the thread that delivers onLogin, unlike ReadWapActivity,
			// which does it in an AsyncTask.
			WapTokenHelper.userToken =  WapTokenHelper.buildToken();
			WapTokenHelper.guestToken =  WapTokenHelper.buildToken();
			sessionToken = urlMatch ? WapTokenHelper.userToken : WapTokenHelper.guestToken;
			// Skips answering when the page supplied no callback.
			if(WyWapActivity.this.callback != null){
				WyWapActivity.this.callback.onToken(sessionToken);
			}
		}

	};

	// 自定义函数回调
	private FunctionHandler functionHandler = new FunctionHandler() {
		@Override
		public void handle(String functionId, String params, FunctionCallback callback) {
			// The handler's result goes back to the page unchanged, null included.
			callback.onResult(handleCustomFunction(functionId, params));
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
		// Without web history, back falls through to default handling, which leaves the activity.
		return super.onKeyDown(keyCode, event);
	}

}
