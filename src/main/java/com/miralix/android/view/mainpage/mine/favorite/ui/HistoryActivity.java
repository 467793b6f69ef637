/*
 * Shows the viewing history for videos and news as two tabs in a pager, with a header delete and
 * done control. initViews creates both fragments through newInstance(true), so each loads history
 * rather than favorites. The titles and fragments lists stay aligned by pager position. Clicks and
 * page selection route to selectPage or refreshFragment, which switch the header through
 * updateDeleteButtons. The fragments also call that method from their load callbacks. A delete
 * click additionally posts an analytics event.
 */
package com.miralix.android.view.mainpage.mine.favorite.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.TitledFragmentAdapter;
import com.miralix.android.base.refresh.BaseRefreshFragment;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.view.mainpage.tablayout.SuperTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 点击对应的tab页面显示对应内容
 */
public class HistoryActivity extends BaseMVPActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.xTablayout)
    SuperTabLayout xTablayout;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.vp_channel)
    ViewPager vpChannel;
    @BindView(R.id.tv_delete_complete)
    TextView tvDeleteComplete;


    private List<String> titles = new ArrayList<>();
    /**
     * Parallel to titles by index; the pager position selects from both lists.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_fragment_delete;
    }


    @Override
    protected void initViews() {
        super.initViews();
        titles.add("视频");
        titles.add("资讯");
        // The true flag ends up in each fragment's arguments under isHistory and picks the history
        // callbacks.
        fragments.add(VideoFavoriteFragment.newInstance(true));
        fragments.add(NewsFavoriteFragment.newInstance(true));
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vpChannel.setAdapter(adapter);
        xTablayout.setupWithViewPager(vpChannel);
        // Registered last, after the adapter is set, so only later page changes reach
        // onPageSelected.
        vpChannel.addOnPageChangeListener(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_delete_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // Edit mode is requested before the event is posted, and the event is sent even
                // when the page refused because it had not loaded.
                selectPage(vpChannel.getCurrentItem(), true, true);
                AnalyticsUtil.postEvent("analytics_event", HistoryActivity.class.getName(), "EVENT_MY_VIDEO_DEL");
                break;
            case R.id.tv_delete_complete:
                refreshFragment(vpChannel.getCurrentItem());
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // The page being left is reset without a toast: for example, moving from page 0 to page 1
        // calls selectPage(0, false, false). This only works while there are exactly two pages.
        selectPage(1 - vpChannel.getCurrentItem(), false, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void refreshFragment(int position) {
        Fragment f = fragments.get(position);
        if (f instanceof BaseRefreshFragment) {
            BaseRefreshFragment brf = (BaseRefreshFragment) f;
            // Passing the refreshing state as enable means the header shows done and hides delete
            // only when the fragment is idle; cached data is shown afterwards in either case.
            updateDeleteButtons(brf.isRefreshing(), true);
            brf.showCachedData();
        }
    }

    public void selectPage(int position, boolean edit, boolean report) {
        Fragment f = fragments.get(position);
        if (f instanceof BaseRefreshFragment) {
            BaseRefreshFragment brf = (BaseRefreshFragment) f;
            // If the page never loaded successfully, nothing changes; the toast appears only when
            // report is true, which happens on the delete click.
            if (!brf.isLoadSuccess()) {
                if (report) {
                    showToast("");
                }
                return;
            }
            boolean success = brf.isRefreshing();
            updateDeleteButtons(success, edit);
            // setLoading receives the edit flag only when the fragment is not refreshing.
            if (!success) {
                brf.setLoading(edit);
            }
        }
    }

    public void updateDeleteButtons(boolean enable, boolean edit) {
        // True enable values are ignored, so the header changes only for an idle page or a failed
        // load. The edit flag chooses between showing done and showing delete.
        if (!enable) {
            tvDeleteComplete.setVisibility(edit ? View.VISIBLE : View.GONE);
            ivDelete.setVisibility(edit ? View.GONE : View.VISIBLE);
        }
    }
}
