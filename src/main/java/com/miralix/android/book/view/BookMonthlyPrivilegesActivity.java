/*
 * Shows the user's monthly book privileges as a profile header with avatar, name and VIP status
 * above a JavaScript-enabled web view that loads the vipPack page from the server address.
 * initView builds the page URL and finds the views, and initData configures the web view and loads
 * the page. onResume refreshes the header from the user manager each time the screen is shown.
 * Links the web view would follow go through handleUrl, where UrlSchemeHandler acts first and
 * anything it leaves is opened in MainBrowserActivity. A rightward swipe of more than a third of
 * the screen width finishes the activity.
 */
package com.miralix.android.book.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.BookMainBrowserActivity;
import com.miralix.android.book.BookMainPresenter;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestHeaders;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.util.UrlBuilder;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.UserInfo;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookMonthlyPrivilegesActivity extends BaseActivity {
	private final int retryLimit = 10;
	private TextView titleView;
	private ImageView rightButton;
	private TextView usernameView;
	
	Button vipActionButton;
	TextView vipDateView;
	TextView vipInfoView;
	ImageView headImage;
	
	private String headPhotoUrl;
	private String username;
	private String bookVipDate;
	private boolean touchHandled = false;
	private String url;
	private WebView webView;
	/**
	 * Raw x of the last ACTION_DOWN; the move handler measures the swipe distance from it.
	 */
	private float touchStartX;

	@Override
	protected int getLayoutId() {
		return R.layout.book_monthly_privileges;
	}

	/**
	 * Loads the page held in the url field with RequestHeaders when connected, and otherwise the
	 * bundled network-anomaly asset page. Any exception is printed and swallowed.
	 */
	private void loadUrl(String url, boolean isStartActivity) {
		try {
			boolean connected = AppUtils.getNetworkState().isConnected();
			if (connected) {
				webView.loadUrl(this.url, RequestHeaders.getHeaders());
			} else {
				String errorPage = "file:///android_asset/pages/network-anomaly.html";
				webView.loadUrl(errorPage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true in every case, so shouldOverrideUrlLoading always stops the web view from
	 * loading the link itself. UrlSchemeHandler gets the URL first; if it does not handle it, the
	 * URL is stored as the current url and opened in MainBrowserActivity.
	 */
	private boolean handleUrl(String url) {
		if (!UrlSchemeHandler.handleUrl(this, url, new CallBackInterface() {

			@Override
			public Object callBack(Object result) {
				// The handler's callback either returns another URL, which is handled again unless
				// it ends with close_popBrower, or returns null, which reloads this page.
				if (null != result) {
					String url = String.valueOf(result);
					if (!url.endsWith("close_popBrower")) {
						handleUrl(url);
					}
				} else {
					reloadPage(true, true);
				}
				return null;
			}
		})) {
			// local "file://" links are resolved against the server address
			if (url.indexOf("file://") != -1) {
				String tempUrl = url.substring(
						"file://".length(), url.length());
				url = AppUtils.getAddress() + tempUrl;
			}

			this.url = url;
			openBrowser(url, null);
		}
		return true;
	}

	/**
	 * Fills the header from the current UserInfo. When the username is empty, the date, photo and
	 * name fields keep their earlier values.
	 */
	private void refreshProfile() {
		UserInfo udentity = ApplicationData.globalContext.getUserManager()
				.getUserInfo();
		if (!TextUtils.isEmpty(udentity.getUsername())) {
			bookVipDate = udentity.getBookVipDate();
			headPhotoUrl = udentity.getHeadPhoto();
			username = udentity.getUsername();
		}
		final DataCache dataCache = DataCache.getInstance(this, "miralixACache");
		// The round avatar is cached under a fixed key, so once it is cached the photo URL is not
		// downloaded again.
		Bitmap bitmap = dataCache.getBitmap("miralixHead_key");
		if (null == bitmap) {
			if (!AppUtils.isEmpty(headPhotoUrl)) {

				final String cachePath = getCacheDir().getPath() + "/temp.png";
				headImage.setImageResource(R.drawable.default_face);
				// The default face shows while the photo downloads to temp.png in the cache dir.
				// The callback then decodes the file, crops it to a circle, caches it and displays
				// it without looking at its result argument.
				new FileDownloadRequest(null, headPhotoUrl, cachePath,
						new ResultCallback() {

							@Override
							public void callBack(Object result) {
								Bitmap bitmap = AppUtils.toCircleBitmap(AppUtils
										.decodeSampledBitmap(cachePath));
								dataCache.putBitmap("miralixHead_key", bitmap);
								headImage.setImageBitmap(bitmap);
							}
						}).downloadAsync();
			} else {
				headImage.setImageResource(R.drawable.default_face);
			}
		} else {
			headImage.setImageBitmap(bitmap);
		}

		if (!AppUtils.isEmpty(username)) {
			// The display name falls back from nickname to mobile number to username.
			String name = udentity.getNickname();
			if (AppUtils.isEmpty(name)) {
				name = udentity.getMobile();
			}
			if (AppUtils.isEmpty(name)) {
				name = username;
			}
			usernameView.setText(name);
		}
		// With days >= 0 the button offers renewal and the date line shows the remaining days.
		// Every other case falls through to the purchase button below.
		if (!AppUtils.isEmpty(bookVipDate)) {
			int days = getRemainingVipDays();
			if (days >= 0) {
				vipActionButton.setVisibility(View.VISIBLE);
				vipActionButton.setText(R.string.space_book_vip_renewal);
				vipInfoView.setVisibility(View.GONE);
				vipDateView.setVisibility(View.VISIBLE);
				vipDateView
						.setTextColor(getResources().getColor(
								R.color.vip_special_reminder_text_color));
				vipDateView.setText(String.format(
						AppUtils.getString(R.string.space_vip_special_reminder),
						days));
				return;
			}
		}
		vipDateView.setVisibility(View.GONE);
		vipInfoView.setVisibility(View.GONE);
		vipActionButton.setVisibility(View.VISIBLE);
		vipActionButton.setText(R.string.book_space_privilege_buy);
	}

	/**
	 * Counts days from today to the VIP end date, parsing both with the same year-month-day
	 * pattern. It returns -1 for a missing date, an end date not after today, or a parse failure.
	 * Example: an end date ten days ahead gives a delta of 864,000,000 ms, which is converted by
	 * AppUtils.millisToDays.
	 */
	private int getRemainingVipDays() {
		if (AppUtils.isEmpty(bookVipDate)) {
			return -1;
		}

		String currentDateCh = AppUtils.getCurrentDateChinese();
		try {
			SimpleDateFormat formate = new SimpleDateFormat("yyyy年MM月dd日",
					Locale.getDefault());
			Date date1 = formate.parse(currentDateCh);
			Date date2 = formate.parse(bookVipDate);

			long delta = date2.getTime() - date1.getTime();
			if (delta > 0) {
				return AppUtils.millisToDays(delta);
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return -1;

	}

	/**
	 * Puts the URL, plus the close key only when it is non-empty, into a Bundle. That Bundle is
	 * stored as an extra named by MainBrowserActivity's class name.
	 */
	public void openBrowser(String url, String key) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString(MainBrowserActivity.urlKey, url);
			if (!AppUtils.isEmpty(key)) {
				bundle.putString(MainBrowserActivity.closeKey, key);
			}

			intent.putExtra(MainBrowserActivity.class.getName(), bundle);
			intent.setClass(this, MainBrowserActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the network-anomaly page when offline, and otherwise reloads the url field through
	 * loadUrl.
	 */
	public void reloadPage(boolean toFirstPgae, boolean errorBack) {
		boolean connected = AppUtils.getNetworkState().isConnected();
		if (!connected) {
			String errorPage = "file:///android_asset/pages/network-anomaly.html";
			webView.loadUrl(errorPage);
		} else {
			loadUrl(url, true);
		}
	}

	@Override
	protected void initView() {
		url = UrlBuilder.joinPath(AppUtils.getAddress(),
				"/android/book/vipPack?v=$!v");
		titleView = (TextView) findViewById(R.id.sub_title_tv);
		rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
		titleView.setTextSize(18f);
		titleView.setText(R.string.book_space_month_privilege);
		rightButton.setImageResource(R.drawable.title_button_search_normol);
		rightButton.setVisibility(View.VISIBLE);
		usernameView = (TextView) findViewById(R.id.space_username);
		vipActionButton = (Button) findViewById(R.id.spcae_vip_action);
		vipDateView = (TextView) findViewById(R.id.spcae_vip_date);
		vipInfoView = (TextView) findViewById(R.id.spcae_vip_info);
		headImage = (ImageView) findViewById(R.id.space_head_image);
		webView = (WebView) findViewById(R.id.monthly_webview);
		// The activity itself receives clicks, and onClick dispatches on the view id.
		vipActionButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Every path returns false, which leaves each event to the web view. The listener only
		// watches for the closing swipe.
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					// The flag is reset at the end of each gesture.
					touchHandled = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// swiping right over a third of the screen closes the page
					if (!touchHandled) {
						float distance = event.getRawX() - touchStartX;
						// Example: on a 1080 px wide screen the threshold is 360 px, measured from
						// the down point.
						if (distance > (AppUtils.getScreenWidth() / 3)) {
							BookMonthlyPrivilegesActivity.this.finish();
							overridePendingTransition(0, R.anim.activity_left_out);
							return false;
						}
					}
					break;
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// Resends the form data without asking whenever the web view reports a
				// resubmission.
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (null != webView && null != webView.getSettings()) {
					// Network images are blocked from onPageStarted until the page finishes.
					webView.getSettings().setBlockNetworkImage(false);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				webView.getSettings().setBlockNetworkImage(true);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if (failingUrl.indexOf("file://") != -1) {
					String tempFailingUrl = failingUrl.substring(
							"file://".length(),
							failingUrl.length());
					if (!"null".equals(tempFailingUrl)) {
						String url = failingUrl
								.substring(
										"file://".length(),
										failingUrl.length());
						url = AppUtils.getAddress() + url;
						handleUrl(url);
					}
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}
		});
		loadUrl(this.url, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_title_button_right:
			break;
		// Sends the VIP expiry page to MainBrowserActivity as Intent data rather than in the
		// Bundle that openBrowser uses.
		case R.id.spcae_vip_action:
			String vipUrl = UrlBuilder.joinPath(AppUtils.getAddress(),
					getString(R.string.bookVipExpire));
			Intent intent = new Intent(this, MainBrowserActivity.class);
			intent.setData(Uri.parse(vipUrl));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	public void onClickButtonBack(View v) {
		AnalyticsUtil.postEvent("analytics_event", BookMonthlyPrivilegesActivity.class.getName(),
				"EVENT_READE_BACK");
		finish();
	}

	public void onClickButtonRight(View v) {
		// The search URL comes from the tab stored under the booksearch title, so that tab has to
		// exist in TabInfoDAO.
		String tabUrl = new TabInfoDAO(this).findByTitle(BookMainPresenter.BookTab.booksearch.toString()).getTabUrl();
		Intent intent = new Intent(); 
		Bundle bundle = new Bundle();
		bundle.putString(BookMainBrowserActivity.URL_KEY, tabUrl);
		bundle.putBoolean(BookMainBrowserActivity.IS_SEARCH_KEY, true);
		intent.putExtra(BookMainBrowserActivity.class.getName(), bundle);
		intent.setClass(this, BookMainBrowserActivity.class);
		startActivity(intent);
		AnalyticsUtil.postEvent("analytics_event", BookMonthlyPrivilegesActivity.class.getName(),
				"EVENT_MONTHL_PAY_SEARCH");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the header follows changes to the stored user info.
		refreshProfile();
	}
}
