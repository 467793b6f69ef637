/*
 * Payment browser activity. It loads a URL or inline HTML taken from the intent, checks the
 * session and network state before loading, and drives a progress bar, title and back and close
 * buttons from web view callbacks. A title list tracks the web history so that goBackSteps can
 * restore the title of the page it returns to. lastValidUrl remembers the last real page for
 * pull-to-refresh retries. Links with the miralix:bcpay scheme hand their path to
 * MainBrowserActivity, and pages on the result or wait paths hide the buttons and ignore back.
 * Startup needs HomeActivity.instance; without it the activity launches HomeActivity and closes.
 */
package com.miralix.android.view.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SessionCheckTask;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.user.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易支付专用浏览器
 */
public class BcPayBrowserActivity extends BaseActivity {

	
	/**
	 * Keys read from the bundle stored under this class's name in the launching intent.
	 */
	public static String EXTRA_URL = "url";
	public static String EXTRA_CLOSE_STRING = "closeString";
	/**
	 * When this key holds non-empty HTML, the HTML is wrapped in a page and loaded directly, and
	 * no URL is opened.
	 */
	public static String EXTRA_LOCAL_HTML = "local";

	// status definition
	private final int startIndex = 0;
	// Titles for back navigation.
	private int historyIndex;
	/**
	 * Set by goBackSteps and retryLoad, cleared in onPageFinished and onReceivedError.
	 */
	boolean historyNavigating = false;
	/**
	 * Truncated titles, one per received title, kept only on SDK 19 and above; created lazily and
	 * set back to null by closeBrowser.
	 */
	private List<String> titleHistory = null;
	private int minSdkForHistory = 19;
	/**
	 * Last finished URL other than the two asset pages and the blank data URL; retryLoad reloads
	 * it, and it starts empty.
	 */
	private String lastValidUrl = "";

	// Views.
	private TextView titleView;

	// State Flag.
	private String url;
	
	/**
	 * Points at the live activity; set in initData, and cleared in onDestroy only if it still
	 * refers to this instance.
	 */
	private static BcPayBrowserActivity instance;

	// 右上角完成
	private TextView completeView;
	/**
	 * A non-null value shows the complete button with this label in place of the right button.
	 */
	private String closeText;
	//是否显示
	private boolean showProgress = false;
	//网络弹出网络设置窗口
    private boolean networkDialogShown = false;

    //空白页面链接
    private String blankPageUrl = "data:text/html,chromewebdata";
	
	/**
	 * Set by goBackSteps, cleared when the next page starts.
	 */
	private boolean navigatingBack;
	/**
	 * Raw X of the last touch down, or of the point where the last swipe triggered back.
	 */
	private float lastTouchX;
	public BcPayBrowserActivity() {
		historyIndex = startIndex;
	}

    private CbcDefaultWebView webContainer;
    private ProgressBar progressBar;
    private AlphaAnimation fadeOutAnimation;
    private View focusedView;
    /**
     * True from onPageStarted until onPageFinished; while true, back only stops the load and a
     * pull does not retry.
     */
    private boolean isLoading;
    private ImageButton backButton;
    private ImageButton rightButton;
    /**
     * A current URL containing either marker hides the back and right buttons and makes the back
     * key do nothing.
     */
    private String resultUrlMarker = "/android/pay/result?";
    private String waitUrlMarker = "android/pay/wait?type=1";// 中间页面，不展示返回按钮

	/**
	 * Takes the URL from the bundle, then lets the intent's data URI, when present, override it.
	 * Inline HTML loads at once and skips the URL. Otherwise openUrl runs one second later through
	 * a Handler on the current thread's looper.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra(BcPayBrowserActivity.class.getName());
			Uri uri = intent.getData();
			if (bundle != null) {
				url = bundle.getString(EXTRA_URL);
				// 完成
				closeText = bundle.getString(EXTRA_CLOSE_STRING);
				if(closeText!=null){
					completeView = (TextView) findViewById(R.id.complete_operation);
					completeView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeBrowser();
						}
					});
					completeView.setVisibility(View.VISIBLE);
					findViewById(R.id.sub_title_button_right).setVisibility(View.GONE);
					completeView.setText(closeText);     
				}
				String localHtml = bundle.getString(EXTRA_LOCAL_HTML);
				// Returns before the delayed open is scheduled, so any bundle URL is ignored when
				// inline HTML is given.
				if (!AppUtils.isEmpty(localHtml)) {
					((WebView) webContainer.getRefreshableView()).loadDataWithBaseURL(null, 
							"<!DOCTYPE html><html lang=\"en\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; "
							+ "charset=utf-8\"/><title>交行支付</title></head><body>" + localHtml + "</body></html>", "text/html", "utf-8", null);
					return;
				}
			}
			if (uri != null) {
				url = uri.toString();
			}
		}
		// Runs even when url is null; loadPage then treats the empty URL by showing the
		// network-anomaly page.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				openUrl(url);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * Loads only URLs starting with http or file, with $cbc_android removed and the base headers
	 * attached. Other schemes are ignored without a message, and an empty URL falls back to the
	 * local network-anomaly page without progress. Exceptions are printed.
	 */
	private void loadPage(String url, boolean showProgress) {
		this.showProgress = showProgress;
		try {
			if (TextUtils.isEmpty(url)) {
				loadPage("file:///android_asset/pages/network-anomaly.html", false);
				return;
			} else if (url.startsWith("https") || url.startsWith("http") || //
					url.startsWith("file")) {
				((WebView) webContainer.getRefreshableView()).loadUrl(url.replace("$cbc_android", "")//
						, RequestHeaders.getBaseHeaders());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The check runs only for a non-empty URL while the shared flag says the session is invalid. A
	 * null or false result opens login and finishes this activity. openUrl goes on to loadPage
	 * whatever the outcome.
	 */
	private void ensureSession(String url) {
		if (!AppUtils.isEmpty(url)) {
			if (!ApplicationData.isSessionValid) {
				final SessionCheckTask task = new SessionCheckTask();
				task.checkSession(new ResultCallback() {
					@Override
					public void callBack(Object result) {
						if (result != null && (Boolean) result) {
							ApplicationData.isSessionValid = true;
						} else {
							ApplicationData.isSessionValid = false;
							LoginActivity.launch();
							finish();
							return;
						}
					}
				});
			}
		}
	}
	
	private void showNetworkErrorDialog() {
		try {
			// Keeps a second dialog from stacking; each of the three exits clears the flag.
			// Settings keeps the browser open, while Cancel and the back key close it.
			if (networkDialogShown) {
				return;
			}
			final TextDialog dialog = new TextDialog(this);
			dialog.setTitle(R.string.network_error);
			dialog.setContentText(R.string.network_title);
			dialog.setLeftButton(R.string.setting, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					AppUtils.openWirelessSettings(BcPayBrowserActivity.this);
					networkDialogShown = false;
				}
			});
			dialog.setRightButton(R.string.cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					closeBrowser();
					networkDialogShown = false;
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.cancel();
						closeBrowser();
						networkDialogShown = false;
						return true;
					}
					return false;
				}
			});
	        dialog.show();
	        // Set only after show returns, so if show throws the flag stays false.
	        networkDialogShown = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void goBack() {
		((WebView) webContainer.getRefreshableView()).goBack();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bc_browser_layout;
	}
	
	public void goBackSteps(int steps) {
		navigatingBack = true;
		// The count of history entries up to and including the current page.
		historyIndex = ((WebView) webContainer.getRefreshableView()).copyBackForwardList().getCurrentIndex() + 1;
		// Too few entries to go back that far, so the browser closes. Example: current index 2
		// gives 3, and steps 2 closes because 3 <= 3.
		if (historyIndex <= steps + 1) {
			closeBrowser();
			return;
		}

		// Example: current index 4 gives 5, and steps 2 leaves 3. Title index 2 is shown, and
		// entries from index 3 up are removed, so the next received title lands in the right slot.
		historyIndex -= steps;
		if (AppUtils.getSdkVersion() >= minSdkForHistory) {
			if (titleHistory != null && historyIndex > 0) {
				// Clamps to the list size, since titles are recorded only when a page sends one.
				if (historyIndex > titleHistory.size()) {
					historyIndex = titleHistory.size();
				}
				String titleText = titleHistory.get(historyIndex - 1);
				for (int i = titleHistory.size() - 1; i >= historyIndex; i--) {
					titleHistory.remove(i);
				}
				titleView.setText(titleText);
			}
		}
		historyNavigating = true;
		((WebView) webContainer.getRefreshableView()).goBackOrForward(-steps);
	}
	
	/**
	 * Always returns true. When the network state asks for a forced refresh, empty HTTP auth
	 * credentials are stored for that state's URL before the page loads with progress shown.
	 */
	public boolean openUrl(String urlText) {
		ensureSession(urlText);
		RequestOptions2 requestOptions = AppUtils.getNetworkState();
		if (requestOptions.getForceRefresh()) {
			((WebView) webContainer.getRefreshableView()).setHttpAuthUsernamePassword(requestOptions.getUrl(), "", "", "");
		}
		loadPage(urlText, true);
		return true;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// Needs a focused view in the window at this point, since the swipe listener is set on it
		// directly.
		focusedView = getWindow().getCurrentFocus();
		focusedView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					float distance = event.getRawX() - lastTouchX;
					int screenWidth = AppUtils.getScreenWidth();
					// A rightward drag of more than a third of the screen width, measured with
					// integer division, acts as back. Example: width 1080 gives 360, so a 400 px
					// drag triggers back. lastTouchX is then reset, so the same drag must go
					// another 360 px to trigger again.
					if (distance > screenWidth / 3) {
						onBackPressed();
						overridePendingTransition(0, R.anim.activity_left_out);
						lastTouchX = event.getRawX();
					}
					break;
				}
				// Returns false so the view still handles the touch itself.
				return false;
			}
		});
		
		this.backButton =  (ImageButton) findViewById(R.id.sub_title_button_back);
		this.rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
		
		// Check whether we should open the page.
		if (HomeActivity.instance == null) {
			// With no home screen running, the activity starts it and closes instead of loading.
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return;
		} else {
			instance = this;
			
			// Must run before handleIntent, which uses webContainer, and before any callback that
			// touches progressBar or titleView.
			initViews();
			
			// A 200 ms fade from full to zero opacity that hides the bar when it ends.
			fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
			fadeOutAnimation.setDuration(200L);
			fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					progressBar.setVisibility(View.INVISIBLE);
				}
			});
			handleIntent(getIntent());
		}
	}

	// initViews views.
	public void initViews() {
		// textviews
		titleView = (TextView) findViewById(R.id.sub_title_tv);
		progressBar = (ProgressBar) findViewById(R.id.second_browser_title_pb);

		// webviews
		webContainer = (CbcDefaultWebView) findViewById(R.id.second_browser_pull_refresh_webview);
        // Placeholder page shown until the delayed open; onPageFinished keeps it out of
        // lastValidUrl.
        loadPage("file:///android_asset/pages/default_page.html", false);
        ((WebView) webContainer.getRefreshableView()).getSettings().setUseWideViewPort(true);
        ((WebView) webContainer.getRefreshableView()).getSettings().setLoadWithOverviewMode(true);

		webContainer.setPullToRefreshListener(new BrowserActionListener() {

			@Override
			public void onActionStart() {
                // A blank last page just ends the refresh, and a page still loading is left to
                // finish, since onPageFinished ends the refresh. Otherwise retryLoad reloads
                // lastValidUrl. In every case the refresh runs without the progress bar.
                if ("about:blank".equals(lastValidUrl)) {
                    webContainer.onRefreshComplete();
                } else {
                    if (isLoading) {
                    	
                    } else {
                    	retryLoad();
                    }
                }
                showProgress = false;
			}

			@Override
			public void onActionEnd() {
                showProgress = false;
			}
		});
		((WebView)webContainer.getRefreshableView()).setWebViewClient(new WebViewClient() {
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				// Form resubmissions are always resent without asking.
				resend.sendToTarget();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (showProgress) {
					progressBar.startAnimation(fadeOutAnimation);
				}
				showProgress = false;
				historyNavigating = false;
             	// 本地页面和空白页不记录
                 if (url.equalsIgnoreCase("file:///android_asset/pages/default_page.html") ||
                         url.equalsIgnoreCase("file:///android_asset/pages/network-anomaly.html") ||
                         url.equals(blankPageUrl)) {//
                     // Do nothing.
                 } else {
                     // Local placeholder, anomaly and blank pages are excluded here, so retries go
                     // back to the last real page.
                     lastValidUrl = url;
                 }
                 // Ends any pull-to-refresh state, however the load began.
                 webContainer.onRefreshComplete();
                 isLoading = false;

			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				CommonUtils.logDebug(CommonUtils.tabKey, "MainBrowser:" + url);
				super.onPageStarted(view, url, favicon);
				// Once a new page starts, the back jump flag no longer applies.
				navigatingBack = false;
                //检查票据页面的链接, 该页面不显示顶部按钮
                if (url.contains(resultUrlMarker) || url.contains(waitUrlMarker)) {
                	rightButton.setVisibility(View.GONE);
                	backButton.setVisibility(View.GONE);
                } else {
                	rightButton.setVisibility(View.VISIBLE);
                	backButton.setVisibility(View.VISIBLE);
                }
				
				// The bar shows only when the load was requested with progress, as openUrl does;
				// refreshes and placeholder pages load with it hidden.
				if (showProgress) {
					progressBar.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.INVISIBLE);
				}
				progressBar.setProgress(0);
				isLoading = true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (showProgress) {
					progressBar.startAnimation(fadeOutAnimation);
				}
				historyNavigating = false;
				showProgress = false;
				// Replaces the failed page with the local anomaly page. Because that file URL is
				// excluded in onPageFinished, lastValidUrl still holds the last good page for a
				// retry.
				loadPage("file:///android_asset/pages/network-anomaly.html", true);
			}

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request.
                handler.cancel();
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String hyperlink) {
				//拦截交行支付结果链接 唤出自己设定的页面
				if (hyperlink.startsWith("miralix:bcpay")) {
					// Everything after the first '#' is appended to the server address. Example:
					// miralix:bcpay#/pay/done opens the address plus /pay/done. With no '#',
					// indexOf gives -1 and the whole link is appended.
					String url = hyperlink.substring(hyperlink.indexOf("#") + 1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString(MainBrowserActivity.urlKey, AppUtils.getAddress() + url);
					intent.putExtra(MainBrowserActivity.class.getName(), bundle);
					// Clears any activities above an existing MainBrowserActivity in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(BcPayBrowserActivity.this, MainBrowserActivity.class);
					startActivity(intent);
					return true;
				}else{
					try {
						// mdb links go to whatever activity handles VIEW for them. If starting it
						// throws, the link is still consumed and nothing loads.
						if(hyperlink.startsWith("mdb://") ){
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(hyperlink));   
							startActivity(intent);
							return true;
						}
					} catch (Exception e) {
						return true;
					}
				}
				// All other links load in this web view.
				return false;
			}
		});
		
		((WebView)webContainer.getRefreshableView()).setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
	             // History.
                if (title != null && title.length() > 0) {
                    // Titles over 10 characters keep their first 9 plus "..."; a 12-character
                    // title becomes 12 characters.
                    if (title.length() > 10) {
                        title = title.substring(0, 9) + "...";
                    }
                	// Titles are pushed on every received title, so a page that sends its title
                	// twice takes two slots.
                	if (AppUtils.getSdkVersion() >= minSdkForHistory) {
                        if (titleHistory == null) {
                            titleHistory = new ArrayList<String>();
                        }
                        titleHistory.add(title);
                    }
                }
                titleView.setText(title);
				super.onReceivedTitle(view, title);
			}
			
		});
	}

	public void closeBrowser() {
		try {
            // Clears the title state so it does not carry over, then finishes.
            historyIndex = 0;
            if (titleHistory != null) {
                titleHistory.clear();
                titleHistory = null;
            }
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新加载当前页面
	 */
    public void retryLoad() {
        // When the network state's getShowProgress is true, lastValidUrl reloads on the UI thread
        // with the base headers. Otherwise the refresh spinner stops and the network dialog opens.
        if (AppUtils.getNetworkState().getShowProgress()) {
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					historyNavigating = true;
	                ((WebView) webContainer.getRefreshableView()).loadUrl(lastValidUrl, RequestHeaders.getBaseHeaders());
				}
			});
        } else {
            webContainer.onRefreshComplete();
            showNetworkErrorDialog();
        }
    }
    

	/**
	 * 点击Back键触发
	 */
	@Override
	public void onBackPressed() {
		 //检查票据页面的链接, 该页面不显示返回按钮, 只能非点击查看
        String url = ((WebView) webContainer.getRefreshableView()).getUrl();
        // Result and wait pages ignore back entirely.
        if (url != null && url.contains(resultUrlMarker)) {
            return;
        } else if(url != null && url.contains(waitUrlMarker)) {
            return;
        }
		// During a load, back only stops it; a second press navigates.
		if (isLoading) {
			((WebView) webContainer.getRefreshableView()).stopLoading();
			return;
		}
		if (webContainer.getRefreshableView() != null && ((WebView) webContainer.getRefreshableView()).canGoBack()) {
			// rtntag=1 in the current URL closes the browser outright, rtntag=2 goes back two
			// entries, and anything else goes back one.
			if (url != null && url.indexOf("rtntag=1") != -1) {
				closeBrowser();
			} else if(url != null && url.contains("rtntag=2")) {
				goBackSteps(2);
			} else {
				goBack();
			}
	    } else {
	    	//直接返回关闭WebView
	    	closeBrowser();
	    	// With no history, closeBrowser finishes the activity and the default back handling
	    	// also runs.
	    	super.onBackPressed();
	    }
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void onClickButtonBack(View view) {
		// Same as the back key, including the result-page and loading rules.
		onBackPressed();
	}
	
	public void onClickButtonRight(View view) {
		closeBrowser();
	}

    @Override
    protected void onDestroy() {
        // Clears the static reference only if a newer instance has not replaced it.
        if (instance == this) {
            instance = null;
        }
        try {
            // Stops and destroys the inner web view, then detaches it. Failures are printed and
            // super.onDestroy still runs.
            WebView webView = (WebView) webContainer.getRefreshableView();
            webView.stopLoading();
            webView.destroy();
            webContainer.removeView(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
