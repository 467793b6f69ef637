/*
 * Hosts three video tabs (play history, offline downloads, collections) in a ViewPager with a
 * TabPageIndicator, and opens on the downloads tab. VideoPagerAdapter creates each tab's
 * VideoFragment on demand, posts an analytics event when it creates one, and tracks the primary
 * fragment in setPrimaryItem. A trash button and a complete button in the title bar switch each
 * other's visibility and toggle edit mode on the adapter's current fragment. Changing pages leaves
 * edit mode and restores the trash button. The activity registers as a number-tip listener in
 * initData and unregisters in onDestroy. On each refresh and resume it logs the index of the
 * downloads tab.
 */
package com.miralix.android.view.personalcenter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.mainpage.pageindicator.IconPagerAdapter;
import com.miralix.android.view.mainpage.pageindicator.TabPageIndicator;
import com.miralix.android.view.video.VideoFragment;
import com.miralix.android.view.video.collection.CollectionFragment;
import com.miralix.android.view.video.download.DownloadedFragment;
import com.miralix.android.view.video.history.PlayHistoryFragment;

public class MyVideoActivity extends BaseActivity implements ApplicationData.NumTipListener {

    TabPageIndicator tabIndicator;
    /**
     * The order of these titles sets the tab order and must match the cases in createFragment: 0
     * history, 1 downloads, 2 collections.
     */
    private static final int[] titleResIds = { R.string.play_history,// 播放记录
            R.string.off_line_download,// 离线下载
            R.string.my_collections // 我的收藏
    };

    private static final int[] iconResIds = { R.drawable.selector_video_tab_icon_history,
            R.drawable.selector_video_tab_icon_download, R.drawable.selector_video_tab_icon_collection };

    private VideoPagerAdapter pagerAdapter;

    private TextView completeButton;

    private ImageView trashButton;

    private TextView titleView;

    /**
     * Fragment used by resetEditState. It is set from createFragment for tab 0, from
     * setPrimaryItem, and on page selection. toggleEditMode reads the adapter's own field instead.
     */
    private VideoFragment currentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.my_video_layout;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        titleView.setTextSize(18);
        titleView.setText(R.string.my_video_title_txt);

        trashButton = (ImageView) findViewById(R.id.sub_title_button_right);
        trashButton.setImageResource(R.drawable.garbage_can);
        completeButton = (TextView) findViewById(R.id.complete_operation);
        trashButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        pagerAdapter = new VideoPagerAdapter(getFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        tabIndicator.setViewPager(pager);
        // The count comes from titleResIds and is always 3 here, so the pager starts on index 1,
        // the downloads tab.
        if (pagerAdapter.getCount() > 1) {
            tabIndicator.setCurrentItem(1);// 将离线下载设为默认选项
        }
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Edit mode is cleared before the reference changes, so it is the fragment being left
            // whose edit mode is turned off.
            @Override
            public void onPageSelected(int index) {
                resetEditState();
                currentFragment = pagerAdapter.currentFragment;
            }
        });
    }

    @Override
    protected void initData() {
        ApplicationData.globalContext.registerNumTip(this);

    }

    private void sendTip(String tab) {

        // Looks up the tab by its visible title, so the string passed in must match the page title
        // exactly. The index is only logged.
        int position = tabIndicator.indexOfTab(tab);
        CommonUtils.logError(String.valueOf(position));

    }

    class VideoPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * The fragment most recently passed to setPrimaryItem. toggleEditMode uses it to decide
         * which page enters edit mode.
         */
        VideoFragment currentFragment;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getIconResId(int index) {

            // Returns 0 for every tab.
            return 0;
        }

        /**
         * FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
         * so each event is posted once per fragment creation, not once per page view. Positions
         * outside 0 to 2 return null and post no event.
         */
        public VideoFragment createFragment(int pos) {
            VideoFragment fragment = null;
            String eventId = null;
            switch (pos) {
                case 0:
                    fragment = new PlayHistoryFragment();
                    MyVideoActivity.this.currentFragment = fragment;
                    eventId = "EVENT_MY_VIDEO_HISTORY";
                    break;
                case 1:
                    fragment = new DownloadedFragment();
                    eventId = "EVENT_MY_VIDEO_OFFLINE_DOWN";
                    break;
                case 2:
                    fragment = new CollectionFragment();
                    eventId = "EVENT_MY_VIDOE_COLLECTION";
                    break;
                default:
                    break;
            }
            if (null == fragment) {
                return null;
            }
            // 统计
            AnalyticsUtil.postEvent("analytics_event", MyVideoActivity.class.getName(), eventId);
            return fragment;
        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position in range. For example, 4 % 3 = 1 gives the off-line
            // download title.
            return AppUtils.getString(titleResIds[position % titleResIds.length]);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Hands the previous fragment to the activity when the page changes, then records the
            // fragment before the base class updates its own primary item.
            if (object != currentFragment) {
                MyVideoActivity.this.currentFragment = currentFragment;
            }
            currentFragment = (VideoFragment) object;

            super.setPrimaryItem(container, position, object);
        }

    }

    @Override
    public void refresh() {
        sendTip(getResources().getString(R.string.off_line_download));

    }

    /**
     * Puts the title bar back in its normal state: the trash button is visible and the complete
     * button is hidden.
     */
    public void resetEditState() {
        if (currentFragment != null) {
            currentFragment.setEditMode(false);
        }
        completeButton.setVisibility(View.GONE);
        trashButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ApplicationData.globalContext.unRegisterNumTip(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendTip(getResources().getString(R.string.off_line_download));
    }

    @Override
    public void onClick(View v) {
        // The trash button enters edit mode and the complete button leaves it. Each click swaps
        // which of the two buttons is visible.
        if (v.getId() == R.id.sub_title_button_right) {
            AnalyticsUtil.postEvent("analytics_event", MyVideoActivity.class.getName(), "EVENT_MY_VIDEO_DEL");
            completeButton.setVisibility(View.VISIBLE);
            trashButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.complete_operation) {
            completeButton.setVisibility(View.GONE);
            trashButton.setVisibility(View.VISIBLE);
        }

        // Runs for every click routed here. The flip reads the fragment's current state, so the
        // buttons stay in step with edit mode only because each one is visible only in the
        // matching state.
        toggleEditMode();
    }

    private void toggleEditMode() {
        VideoFragment fragment = pagerAdapter.currentFragment;
        // The new state is the opposite of what the fragment's adapter reports, not a value taken
        // from which button was pressed.
        fragment.setEditMode(!fragment.getAdapter().isEditMode());
    }

    public void onClickButtonBack(View view) {
        AnalyticsUtil.postEvent("analytics_event", MyVideoActivity.class.getName(), "EVENT_MY_VIDEO_BACK");
        finish();
    }

    public void onClickButtonRight(View v) {
    }
}
