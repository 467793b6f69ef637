/*
 * Builds the book section's screen: it inflates the root layout, binds its views and registers one
 * fragment tab per stored tab record on a custom tab host. When the store returns no records, it
 * first seeds them from built-in data. Three plain button views act as the tab bar in place of the
 * hidden tab widget: a click switches tabs by tag, and the tab-change listener restyles the title
 * bar and marks the matching button. The search record is not added as a tab; its URL is kept and
 * opened from the search buttons. The activity calls back in for back presses, refreshes and
 * title-bar clicks, which act on the fragment registered under the current tab's tag.
 */
package com.miralix.android.book;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.view.BookStorageFragment;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.manager.ParseBuildInManager;
import com.miralix.android.model.TabInfo;
import com.miralix.android.view.mainpage.MiraLixTabHost;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.video.history.PlayHistoryActivity;

import java.util.List;

/**
 * 该类的作用是用来 管理BookMainActivity 里面的TabView，
 * 在TabView里添加fragment
 * 类似于publisher的作用
 * 
 * */
public class BookMainPresenter implements OnClickListener {

	/**
	 * Each constant's name doubles as a tab tag: toString() gives the name, which initView
	 * compares with record titles and the change listener parses back with valueOf.
	 */
	public enum BookTab {
		bookstore, bookhot, bookspace, booksearch
	}

	/**
	 * Loaded in the constructor; initView registers tabs in this list's order.
	 */
	private List<TabInfo> tabInfos;
	private BookMainActivity activity;
	private MiraLixTabHost tabHost;
	private View rootView;
	private ProgressBar progressBar;
	private View bookStoreTab;
	private View bookHotTab;
	private View bookSpaceTab;
	private TextView titleTextView;
	private View searchButton;
	private View titleSearchButton;
	private View deleteButton;
	private View backButton;
	private View deleteCancelButton;
	private FragmentManager fragmentManager;
	private String searchTabUrl;
	/**
	 * Last non-search tab shown; onClickButtonBack returns to it. It starts at bookhot, the tab
	 * initView opens.
	 */
	private String currentTabTag = BookTab.bookhot.toString();
	/**
	 * Slots hold the store, hot and space buttons in that order; selectTabView touches all three,
	 * so bindViews must fill them first.
	 */
	private View[] tabViews = new View[3];
	/**
	 * When true, initView calls initTabs once and then clears the flag.
	 */
	private boolean needInit = false;
	private View buttonGroup;

	/**
	 * If the DAO returns no book tabs, built-in records are inserted and the query is repeated.
	 * initView runs here, so rootView and every bound view exist once the constructor returns.
	 */
	public BookMainPresenter(BookMainActivity activity, boolean init) {
		this.activity = activity;
		fragmentManager = activity.getFragmentManager();
		this.needInit  = init;
		TabInfoDAO tabInfoDB = new TabInfoDAO(activity);
		tabInfos = tabInfoDB.findBookTabs(false);
		if (tabInfos.isEmpty()) {
			ParseBuildInManager.insertBookTabInfo(this.activity);
			tabInfos = new TabInfoDAO(activity).findBookTabs(false);
		}
		initView();
	}

	private void bindViews(View root) {
		bookStoreTab = root.findViewById(R.id.miralix_main_tab_bookstore);
		bookHotTab = root.findViewById(R.id.miralix_main_tab_bookhot);
		bookSpaceTab = root.findViewById(R.id.miralix_main_tab_bookspace);
		tabViews[0] = bookStoreTab;
		tabViews[1] = bookHotTab;
		tabViews[2] = bookSpaceTab;
		progressBar = (ProgressBar) root.findViewById(R.id.main_title_pb);
		tabHost = (MiraLixTabHost) root.findViewById(android.R.id.tabhost);
		titleTextView = (TextView) root.findViewById(R.id.book_title_tv);
		searchButton = root.findViewById(R.id.book_serach_button);
		titleSearchButton = root.findViewById(R.id.book_title_search);
		deleteButton = root.findViewById(R.id.book_title_delete);
		backButton = root.findViewById(R.id.book_back_button_back);
		buttonGroup = root.findViewById(R.id.button_group);
		deleteCancelButton = root.findViewById(R.id.book_delete_cancel);
	}

	/**
	 * Keeps a single selection: it clears all three tab buttons before marking the given one.
	 */
	private void selectTabView(View selectedView) {
		for (View view : tabViews) {
			view.setSelected(false);
		}
		selectedView.setSelected(true);
	}

	private void initListeners() {
		bookStoreTab.setOnClickListener(this);
		bookHotTab.setOnClickListener(this);
		bookSpaceTab.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		titleSearchButton.setOnClickListener(this);
		// Every tab switch passes through here, including the tab-button clicks and
		// onClickButtonBack.
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				AppUtils.hideKeyboard(activity);
				// The search tag is not recorded, so Back returns to the last real tab and not to
				// search.
				if (!BookTab.booksearch.toString().equals(tabId)) {
					currentTabTag = tabId;
				}
				View curView = null;
				// Enum valueOf throws IllegalArgumentException for a tag that is not a BookTab
				// name.
				switch (BookTab.valueOf(tabId)) {
				case bookstore:
					buttonGroup.setVisibility(View.VISIBLE);
					titleTextView.setVisibility(View.VISIBLE);
					titleSearchButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.GONE);
					titleTextView.setText("书架");
					curView = bookStoreTab;
					break;
				case bookhot:
					titleTextView.setVisibility(View.GONE);
					searchButton.setVisibility(View.VISIBLE);
					buttonGroup.setVisibility(View.VISIBLE);
					titleSearchButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					curView = bookHotTab;
					break;
				case bookspace:
					buttonGroup.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.GONE);
					titleTextView.setVisibility(View.VISIBLE);
					titleSearchButton.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					titleTextView.setText("我的");
					curView = bookSpaceTab;
					break;
				// Returns before selectTabView, so the title bar and button selection stay as they
				// were.
				case booksearch:
					return;
				default:
					return;
				}
				selectTabView(curView);
			}
		});
		// Runs from initView before any tab is added; initView later selects index 1 and marks the
		// hot button itself.
		tabHost.setCurrentTabByTag(BookTab.bookhot.toString());
	}

	/**
	 * Both refresh flags are false, so the page only reloads if it judges itself stale. Any
	 * exception from switching or refreshing is printed and swallowed.
	 */
	public void setCurrentTab(BookTab tab) {
		try {
			tabHost.setCurrentTabByTag(tab.toString());
			refreshCurrentPage(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onVisibilityChanged(boolean visible) {

	}
	
	/**
	 * show == true sets the back, title-search and delete buttons GONE; false sets them VISIBLE.
	 * The initial VISIBLE value is always overwritten.
	 */
	public void setButtonsVisible(boolean show){
		int visibility = View.VISIBLE;
		if(show){
			visibility = View.GONE;
			backButton.setVisibility(visibility);
		}else{
			visibility = View.VISIBLE;
			backButton.setVisibility(visibility);
		}
		titleSearchButton.setVisibility(visibility);
		deleteButton.setVisibility(visibility);
	}

	/**
	 * Both flags pass unchanged to the current page. A null page, such as a hot tab whose fragment
	 * is not a BookBrowserFragment yet, is only logged.
	 */
	public void refreshCurrentPage(boolean forceFlush, boolean nonblocking) {
		BookBrowserFragment currentPage = getCurrentPage();
		if (currentPage != null) {
			currentPage.flushIfStale(forceFlush, nonblocking);
		} else {
			CommonUtils.logError("特殊情况BookMainBrowerFragment 没有初始化完成，所以为空");
		}
	}

	/**
	 * The current page decides whether Back is consumed, and its result is returned unchanged.
	 */
	public boolean handleBackPressed() {
		BookBrowserFragment currentPage = getCurrentPage();
		return currentPage.handleBackPressed();
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Order matters: the listeners go in before setupFragments, and the tab host must be set up
	 * with the content container before tabs are added. The root is inflated without a parent, and
	 * the caller attaches it via getRootView.
	 */
	public void initView() {
		LayoutInflater inflater = activity
				.getLayoutInflater();
		rootView = inflater.inflate(R.layout.book_main_layout, null);
		bindViews(rootView);
		initListeners();
		tabHost.setupFragments(activity.getBaseContext(),
				fragmentManager, R.id.miralix_main_tabhost_tabcontent);
		for (TabInfo tabInfo : tabInfos) {
			// Each tab fragment gets the record's id, tabPath and tabUrl under these keys, and its
			// spec is tagged with the record's title.
			Bundle arguments = new Bundle();
			arguments.putInt("id", tabInfo.getId());
			arguments.putString("tabPath", tabInfo.getTabPath());
			arguments.putString("tabUrl", tabInfo.getTabUrl());
			TabSpec tabSpec = tabHost.newTabSpec(tabInfo.getTitle()).setIndicator(
					tabInfo.getTitle());
			// The search record becomes no tab; only its URL is kept for both search buttons and
			// the title search handler.
			if(tabInfo.getTitle().equals(BookTab.booksearch.toString())){
				searchTabUrl = tabInfo.getTabUrl();
			}
			else if(AppUtils.isEmpty(tabInfo.getChildTabId())){
				if(tabInfo.getTitle().equals(BookTab.bookspace.toString())){
					tabHost.addFragmentTab(tabSpec, BookSpaceFragment.class, arguments);
				}
				else if(tabInfo.getTitle().equals(BookTab.bookstore.toString())){
					tabHost.addFragmentTab(tabSpec, BookStorageFragment.class, arguments);
				}
				else{
					tabHost.addFragmentTab(tabSpec, BookBrowserFragment.class,
						arguments);
				}
			}		
		}
		if(needInit){
			tabHost.initTabs();
			needInit = false;
		}
		tabHost.getTabWidget().setVisibility(View.GONE);
		// Index 1 depends on the order of the records. The hot button is marked directly,
		// whichever tab ends up at index 1.
		tabHost.setCurrentTab(1);
		selectTabView(bookHotTab);
	}

	/**
	 * Uses the launching intent's current_page extra as a tab index; without the extra, the
	 * current tab is left as it is.
	 */
	public void restoreCurrentTab() {
		Intent intent = activity.getIntent();
		if (intent.hasExtra("current_page")) {
			int page = intent.getIntExtra("current_page", 0);
			tabHost.setCurrentTab(page);
		}
	}

	public View getDeleteButton() {
		return deleteButton;
	}

	public View getDeleteCancelButton() {
		return deleteCancelButton;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	/**
	 * For the hot tag, the fragment is type-checked and null is returned, with a log, when it does
	 * not match. For other tags it is cast without a check, so a missing fragment comes back as
	 * null.
	 */
	public BookBrowserFragment getCurrentPage() {				
		String tag = tabHost.getCurrentTabTag();
		Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
		if (BookTab.bookhot.toString().equals(tag)) {
			if (f instanceof BookBrowserFragment) {
				return (BookBrowserFragment) f;
			} else {
				CommonUtils.logError("特殊情况CbcHotChildTabFragment 为空");
			}
			return null;
		} else {			
			return ((BookBrowserFragment) f);
		}

	}

	/**
	 * Recognized clicks post an analytics event with the activity class name and a fixed event
	 * name. Unknown ids return before posting.
	 */
	@Override
	public void onClick(View v) {
		String pageName = "";
		String eventName = "";
		switch (v.getId()) {
		case R.id.miralix_main_tab_bookhot:
			setCurrentTab(BookTab.bookhot);
			pageName = activity.getClass().getName();
			eventName = "EVENT_READE_HOT";
			break;
		case R.id.miralix_main_tab_bookstore:
			setCurrentTab(BookTab.bookstore);
			pageName = activity.getClass().getName();
			eventName = "EVENT_READE_BOOKSHELF";
			break;
		case R.id.miralix_main_tab_bookspace:
			setCurrentTab(BookTab.bookspace);
			pageName = activity.getClass().getName();
			eventName = "EVENT_READE_MINE";
			break;
		case R.id.book_serach_button:
			activity.openBrowser(searchTabUrl, null, true);
			pageName = activity.getClass().getName();
			eventName = "EVENT_READE_SEARCH";
			break;
		case R.id.book_title_search:
			activity.openBrowser(searchTabUrl, null, true);
			pageName = activity.getClass().getName();
			eventName = "EVENT_READE_SEARCH";
			break;
		default:
			return;
		}
		AnalyticsUtil.postEvent("analytics_event", pageName, eventName);
	}

	public void onClickButtonBack(View v) {
		tabHost.setCurrentTabByTag(currentTabTag);
	}

	/**
	 * History and download start activities by class; search goes through openUrl rather than
	 * openBrowser. Other ids do nothing.
	 */
	public void onClickTitleButton(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.main_title_button_history:
			intent = new Intent();
			intent.setClass(activity, PlayHistoryActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.main_title_button_download:
			intent = new Intent();
			intent.setClass(activity, MyVideoActivity.class);
			activity.startActivity(intent);
			break;
		case R.id.main_title_button_search:
			activity.openUrl(searchTabUrl, null);
			break;
		}
	}
}
