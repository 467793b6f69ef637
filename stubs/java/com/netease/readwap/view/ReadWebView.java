package com.netease.readwap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.readwap.FunctionCallback;
import com.netease.readwap.FunctionHandler;
import com.netease.readwap.ReadWapLoginListener;
import com.netease.readwap.TokenCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase reader web SDK's WebView: loads the reader page (url + suffix) with
 * the session token in a "token" header, and offers the page a JavaScript bridge "readwap" with
 * login() (asks the app's login listener for a token, then calls the page's onToken(token)) and
 * call(functionId, params) (asks the registered handler, then calls onFunctionResult(id, result)).
 */
public class ReadWebView extends WebView {

	private ReadWapLoginListener loginListener;
	private final Map<String, FunctionHandler> handlers = new HashMap<String, FunctionHandler>();

	public ReadWebView(Context context) {
		super(context);
		init();
	}

	public ReadWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new Bridge(), "readwap");
	}

	public void setReadWapCallback(ReadWapLoginListener listener) {
		this.loginListener = listener;
	}

	public void registerFunction(String functionId, FunctionHandler handler) {
		handlers.put(functionId, handler);
	}

	public void loadPage(String url, String suffix, String token) {
		Map<String, String> headers = new HashMap<String, String>();
		if (token != null) {
			headers.put("token", token);
		}
		loadUrl(url + (suffix == null ? "" : suffix), headers);
	}

	private void callPage(final String script) {
		post(new Runnable() {
			@Override
			public void run() {
				evaluateJavascript(script, null);
			}
		});
	}

	private static String quote(String s) {
		return s == null ? "null" : "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	class Bridge {
		@JavascriptInterface
		public void login() {
			if (loginListener != null) {
				loginListener.onLogin(new TokenCallback() {
					@Override
					public void onToken(String token) {
						callPage("onToken(" + quote(token) + ")");
					}
				});
			}
		}

		@JavascriptInterface
		public void call(final String functionId, String params) {
			FunctionHandler handler = handlers.get(functionId);
			if (handler != null) {
				handler.handle(functionId, params, new FunctionCallback() {
					@Override
					public void onResult(String result) {
						callPage("onFunctionResult(" + quote(functionId) + "," + quote(result) + ")");
					}
				});
			}
		}
	}
}
