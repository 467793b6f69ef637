/*
 * Builds a second-level tab page for the host activity: the fragment's "id" argument is looked up
 * through TabInfoDAO, that record's child-tab id string is split into ints, and each id is
 * resolved to a TabInfo, keeping only records marked as child tabs. The resulting tabs list is
 * shared by the ViewPager adapter, which makes one BrowserTabFragment per entry, and by the title
 * strip built in setupIndicator, so both show the same count and order. onAttach must store the
 * host before onCreate opens the DAO, and onCreate must fill tabs before onCreateView builds the
 * adapter and indicator. When the parent tab's title equals the video tab key, an extra header
 * with search, history and download buttons is shown, and its badge is refreshed on each resume.
 */
package com.miralix.android.view.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.database.TabInfoDAO;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.model.TabInfo;
import com.miralix.android.tablayout.IndicatorBinder;
import com.miralix.android.tablayout.MagicIndicator;
import com.miralix.android.tablayout.ScaleTitleView;
import com.miralix.android.tablayout.builtin.DensityUtil;
import com.miralix.android.tablayout.builtin.navigator.CommonNavigator;
import com.miralix.android.tablayout.builtin.navigator.base.PagerAdapter2;
import com.miralix.android.tablayout.builtin.navigator.base.PagerIndicator;
import com.miralix.android.tablayout.builtin.navigator.base.PagerTitleView;
import com.miralix.android.tablayout.builtin.navigator.indicators.LinePagerIndicator;
import com.miralix.android.tablayout.builtin.navigator.titles.SimplePagerTitleView;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.video.history.PlayHistoryActivity;
import com.miralix.android.view.widget.LetterView;

import java.util.ArrayList;
import java.util.List;

public class ChildTabFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set only in onAttach; onCreate, the click handler and the adapter all depend on it being
	 * non-null.
	 */
	private MiraLixMainActivity hostActivity;
	private CbcViewPager viewPager;
	private View rootView;

	private String title;
	private LetterView videoNumTip;
	private int tabId = 0;
	TabInfoDAO tabInfoDao;
	/**
	 * Stays null when there are no arguments or the parent tab record is missing, and onCreate
	 * then logs an error and leaves tabs empty.
	 */
	private int[] childTabIds;
	private List<TabInfo> tabs;
	private String tag;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast throws ClassCastException if the fragment is attached to any activity other
		// than MiraLixMainActivity.
		hostActivity = (MiraLixMainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		// Views not matched below return early, so analytics only ever sees the three named
		// events.
		String eventName = "";
		if (v.getId() == R.id.main_serach_button) {
			hostActivity.openSearch(hostActivity.getSearchUrl());
			eventName = "EVENT_HOME_SEARCH";
		} else if (v.getId() == R.id.video_history_button) {
			// The floating player window is stopped before leaving for the history screen; the
			// download branch does the same.
			CommonUtils.stopFloatingWindowService(hostActivity);
			Intent intent = new Intent();
			intent.setClass(hostActivity, PlayHistoryActivity.class);
			hostActivity.startActivity(intent);
			eventName = "EVENT_HOME_HISTORY";
		} else if (v.getId() == R.id.video_download_button) {
			CommonUtils.stopFloatingWindowService(hostActivity);
			Intent intent = new Intent();
			intent.setClass(hostActivity, MyVideoActivity.class);
			hostActivity.startActivity(intent);
			eventName = "EVENT_HOME_MY_VIDEO";
		} else {
			return;
		}
		// One analytics event is posted per handled click, tagged with the host activity's class
		// name.
		AnalyticsUtil.postEvent("analytics_event",
				hostActivity.getClass().getName(), eventName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO is built from hostActivity, so it relies on onAttach having run; readArguments
		// below needs it.
		tabInfoDao = new TabInfoDAO(hostActivity);
		readArguments();
		tabs = new ArrayList<TabInfo>();
		if (childTabIds != null) {
			for (int tabId : childTabIds) {
				TabInfo tabInfo = tabInfoDao.findById(tabId);
				// Ids that resolve to nothing or to a non-child record are logged and skipped, so
				// tabs can be shorter than childTabIds: ids {3, 7, 9} with 7 missing give two
				// pages.
				if (tabInfo != null && tabInfo.isChildTab()) {
					tabs.add(tabInfo);
				} else {
					CommonUtils.logError("数据有问题：id号为  " + tabId
							+ " 的tab为空 或者不是子tab，请查询数据库");
				}
			}
		} else {
			CommonUtils.logError("tabChildId is null!!");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating through a ContextThemeWrapper makes the layout's views use the
		// StyledIndicators style rather than the activity theme.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(
				getActivity(), R.style.StyledIndicators));
		rootView = inflater.inflate(R.layout.child_tabs, container, false);

		// Only the video parent tab gets the header; for every other tab videoNumTip stays null,
		// which onResume checks.
		if (HomeTabController.TabKey.video.toString().equals(title)) {
			rootView.findViewById(R.id.second_title_fl).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.main_serach_button)
					.setOnClickListener(this);
			rootView.findViewById(R.id.video_history_button).setOnClickListener(
					this);
			rootView.findViewById(R.id.video_download_button)
					.setOnClickListener(this);
			final String keyWords = hostActivity.getSearchKeyword();
			if (!AppUtils.isEmpty(keyWords)) {
				((TextView) rootView.findViewById(R.id.main_serach_txt))
						.setText(keyWords);
			}
			videoNumTip = (LetterView) rootView.findViewById(R.id.video_num_tip);
		}

		CommonUtils.logDebug("SDK version is ", "" + AppUtils.getSdkVersion());
		ChildTabPagerAdapter tabPagerAdapter;
		// Nested child fragment managers exist from API 17; on older devices pages are added to
		// the activity's manager instead.
		if (AppUtils.getSdkVersion() >= 17) {
			tabPagerAdapter = new ChildTabPagerAdapter(getChildFragmentManager());
		} else {
			tabPagerAdapter = new ChildTabPagerAdapter(hostActivity
					.getFragmentManager());
		}
		viewPager = (CbcViewPager) rootView.findViewById(R.id.pager);
		viewPager.setAdapter(tabPagerAdapter);
		tag = getTag();

		MagicIndicator magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator5);
		setupIndicator(viewPager, magicIndicator);
		return rootView;
	}

	private void setupIndicator(final CbcViewPager viewPager, final MagicIndicator indicator) {
		indicator.setBackgroundColor(Color.WHITE);
		final int normalColor = getActivity().getResources().getColor(R.color.hot_video_text_color);
		final int selectedColor = getActivity().getResources().getColor(R.color.text_color_with_title);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		// Scroll pivot of 0.25 keeps the selected title about a quarter of the way across the
		// strip when it scrolls.
		commonNavigator.setScrollPivotX(0.25f);
		commonNavigator.setAdapter(new PagerAdapter2() {
			@Override
			public int getCount() {
				// Guards the strip against a null list; the pager adapter's getCount has no such
				// guard and relies on onCreate having set tabs.
				if (tabs == null) {
					return 0;
				}
				return tabs.size();
			}

			@Override
			public PagerTitleView getTitleView(Context context, final int index) {
				SimplePagerTitleView simplePagerTitleView = new ScaleTitleView(context);
				simplePagerTitleView.setText(tabs.get(index).getTitle());
				simplePagerTitleView.setNormalColor(normalColor);
				simplePagerTitleView.setSelectedColor(selectedColor);
				simplePagerTitleView.setTextSize(17f);
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping a title moves the pager to that index; index is captured per
						// title view.
						viewPager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public PagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(2);
				// Offsets, corner radius and line width are given in dp and converted to pixels
				// for the current screen density.
				indicator.setYOffset(DensityUtil.dip2px(context, 4.0));
				indicator.setRoundRadius(DensityUtil.dip2px(context, 5.0));
				indicator.setLineWidth(DensityUtil.dip2px(context, 16.0));
				indicator.setColors(selectedColor);
				return indicator;
			}
		});
		indicator.setNavigator(commonNavigator);
		IndicatorBinder.bind(indicator, viewPager);
	}

	/**
	 * 用户读取Bundle中传送的参数
	 */
	private void readArguments() {
		// Bundle.getInt returns 0 when "id" is absent, so a missing key looks up tab 0.
		Bundle arguments = getArguments();
		if (arguments != null) {
			tabId = arguments.getInt("id");
			TabInfo tabInfo = tabInfoDao.findById(tabId);
			if (tabInfo != null) {
				// The parent record supplies both the child id list and the title that
				// onCreateView compares with the video tab key.
				childTabIds = AppUtils.splitToIntArray(tabInfo.getChildTabId());
				title = tabInfo.getTitle();
			} else {
				CommonUtils.logError("MiraLixChildTabFragment receiveMessage tabId = "
						+ tabId + " is null");
			}
		}
	}

	/**
	 * 子tab栏的适配器
	 */
	class ChildTabPagerAdapter extends FragmentPagerAdapter {

	
		/**
		 * Null until the pager first calls setPrimaryItem.
		 */
		BrowserTabFragment currentPage;

		public ChildTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public BrowserTabFragment getCurrentPage() {
			return currentPage;
		}

		/**
		 * FragmentPagerAdapter's default detaches the page fragment; skipping super keeps every
		 * visited page's view alive, so returning to a tab does not rebuild it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 页面不销毁
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The "id", "tabPath" and "tabUrl" keys set here are the arguments each
			// BrowserTabFragment is given.
			TabInfo tabInfo = tabs.get(position);
			Bundle args = new Bundle();
			args.putInt("id", tabInfo.getId());
			args.putString("tabPath", tabInfo.getTabPath());
			args.putString("tabUrl", tabInfo.getTabUrl());
			// FragmentPagerAdapter calls getItem only when its manager has no fragment already
			// tagged for this position.
			return Fragment.instantiate(hostActivity.getBaseContext(),
					BrowserTabFragment.class.getName(), args);
		}

		public CharSequence getPageTitle(int position) {
			return tabs.get(position).getTitle();
		}

		/**
		 * 记录当前显示的页面
		 */
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The cast holds because getItem only ever creates BrowserTabFragment pages.
			currentPage = (BrowserTabFragment) object;
			super.setPrimaryItem(container, position, object);
		}

	}

	public BrowserTabFragment getCurrentPage() {
		// Valid only after onCreateView has set viewPager; returns null until a page has become
		// primary.
		return ((ChildTabPagerAdapter) viewPager.getAdapter()).getCurrentPage();
	}

	public void setPagingLocked(boolean locked) {
		// Forwards to CbcViewPager.setLoading and, like getCurrentPage, needs onCreateView to have
		// run first.
		viewPager.setLoading(locked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badge is refreshed on every resume so counts changed on other screens show when
		// returning.
		if (videoNumTip != null) {
			//更新视频数提示
			CommonUtils.updateUnwatchedBadge(videoNumTip);
		}
	}
}
