/*
 * Main library screen that hands its content view and most actions to a BookMainPresenter.
 * getLayoutId builds the presenter and uses its root view as the content. initView stores the
 * activity in a static field. initData removes sticky network broadcasts, then handles the launch
 * intent and restores the current tab. Intents that arrive later through onNewIntent take the same
 * path, opening a browser page or a pushed urgency dialog depending on their action. Back presses
 * go to the presenter first.
 */
package com.miralix.android.book;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.miralix.android.LoadingActivity;
import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.DangerousDialog;

/**
 * 书库
 */
public class BookMainActivity extends BaseActivity {

	private Intent intent;

	private DangerousDialog urgencyDialog;
	/**
	 * Static handle to the live activity. onDestroy clears it only while it still points at this
	 * instance, so destroying an older instance does not clear a newer one.
	 */
	public static BookMainActivity instance;
	private boolean editMode = false;
	private BookMainPresenter presenter = null;

    @Override
    protected int getLayoutId() {
		// When the isinit preference is false, LoadingActivity is started and this activity
		// finishes; the presenter below is still created.
		if (!PreferenceUtils.getBoolean("isinit", false)) {
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
			this.finish();
		}
		presenter = new BookMainPresenter(this, editMode);
        contentView = presenter.getRootView();
        // contentView comes from the presenter, and 0 is returned instead of a layout resource id.
        return 0;
    }

	/**
	 * 处理Intent
	 */
	public void handleIntent(Intent intent) {

		// Intents without an action are ignored.
		if (intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.cbc.android.OPEN_BROWSER")) {
			Bundle bundle = intent.getBundleExtra("PageBundle");
			String url = bundle.getString("url");
			openUrl(url, null);

		} else if (intent.getAction().equals("com.cbc.android.Open_URGENCY")) {
			Bundle bundle = intent.getBundleExtra("UrgencyInfoBundle");
			// The dialog is built only from the first urgency intent; later ones show the existing
			// dialog again with its first title and text.
			if (this.urgencyDialog == null) {

				this.urgencyDialog = new DangerousDialog(this);

				String level = bundle.getString("urgencyInfoLevle");
				String levelText = AppUtils.getString(R.string.push_urgency_level_common);

				// A level of "1" or "2" selects a different level string; any other value, or
				// null, keeps the common one. Example: "2" puts the serious-level string into
				// push_urgency_title.
				if ("1".equals(level)) {
					levelText = AppUtils.getString(R.string.push_urgency_level_critical);
				} else if ("2".equals(level)) {
					levelText = AppUtils.getString(R.string.push_urgency_level_serious);
				}

				String dialogTitle = String.format(AppUtils.getString(R.string.push_urgency_title), levelText);

				this.urgencyDialog.setTitleText(dialogTitle);
				this.urgencyDialog.setSubTitle(bundle.getString("urgencyInfoTitle"));
				// The content text starts with two full-width spaces.
				this.urgencyDialog.setContentText("　　" + bundle.getString("urgencyInfoContent"));
			}
			this.urgencyDialog.show();
		}
	}

	// 打开网页
	public void openUrl(String url, String closeString) {
		openBrowser(url, closeString, false);
	}

	public void openBrowser(String url, String closeString, boolean isSearch) {
		Log.e("TAG", "打开333");

		try {

			this.intent = new Intent();
			Bundle bundle = new Bundle();
			// Arguments are packed into a Bundle stored under the browser activity's class name as
			// the extra key; the close string is added only when it is not empty.
			bundle.putString(BookMainBrowserActivity.URL_KEY, url);
			bundle.putBoolean(BookMainBrowserActivity.IS_SEARCH_KEY,isSearch);
			if (!AppUtils.isEmpty(closeString))
				bundle.putString(BookMainBrowserActivity.CLOSE_STRING_KEY, closeString);
			this.intent.putExtra(BookMainBrowserActivity.class.getName(), bundle);
			this.intent.setClass(this, BookMainBrowserActivity.class);
			this.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setEditMode(boolean visibility) {

		this.presenter.onVisibilityChanged(visibility);
	}

	@Override
	protected void initView() {
		instance = this;
	}

	@Override
	protected void initData() {
		Intent intentConnectivity = new Intent();
        intentConnectivity.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Sticky connectivity and Wi-Fi state broadcasts are removed before the launch intent is
        // handled.
        removeStickyBroadcast(intentConnectivity);
        Intent intentWifi = new Intent();
        intentWifi.setAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        removeStickyBroadcast(intentWifi);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        
        if (this.getIntent() != null) {
			handleIntent(this.getIntent());
			this.presenter.restoreCurrentTab();
        }
	}

	public BookMainPresenter getPresenter() {
		return presenter;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		// The presenter handles the back press first; default handling runs only when it returns
		// false.
		if (!this.presenter.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	public void onClickButtonBack(View v) {
		this.onBackPressed();
	}

	public void onClickButtonRight(View v) {
		// The right-hand button is routed to the presenter's onClickButtonBack.
		this.presenter.onClickButtonBack(v);
	}

	public void onClickTitleButton(View v) {
		this.presenter.onClickTitleButton(v);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void onGoBookHot(View view){
		this.presenter.setCurrentTab(BookMainPresenter.BookTab.bookhot);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs before handling, so getIntent returns the new intent from here on.
        this.setIntent(intent);
        handleIntent(intent);
        // The tab is restored after the intent is handled, in the same order as in initData.
        this.presenter.restoreCurrentTab();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
