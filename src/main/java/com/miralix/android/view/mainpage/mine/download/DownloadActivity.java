/*
 * Hosts two download pages in a ViewPager with a tab strip: the video list at index 0 and the
 * novel list at index 1. The delete icon puts the current page into edit mode, the done label
 * takes it out, and updateDeleteButtons swaps which of the two is visible. Switching pages drops
 * edit mode on the page being left. The novel page is a BaseRefreshFragment, so its edit mode
 * depends on its load and refresh state, while the video page is toggled directly through its
 * adapter.
 */
package com.miralix.android.view.mainpage.mine.download;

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
 * 下载管理主类
 */
public class DownloadActivity extends BaseMVPActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.xTablayout)
    SuperTabLayout xTablayout;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.vp_channel)
    ViewPager vpChannel;
    @BindView(R.id.tv_delete_complete)
    TextView tvDeleteComplete;

    /**
     * Paired by index with fragments; setEditMode and completeEditing look pages up by pager
     * position, so both lists must keep the same order.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_fragment_delete;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titles.add("视频");
        titles.add("小说");
        fragments.add(new DownloadedListFragment());
        fragments.add(new DownloadRefreshFragment());
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager(), titles, fragments);
        vpChannel.setAdapter(adapter);
        xTablayout.setupWithViewPager(vpChannel);
        vpChannel.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With exactly two pages, 1 minus the current index is the other page: selecting page 1
        // gives 0, so the video page leaves edit mode.
        int pre = 1 - vpChannel.getCurrentItem();
        // displayHint is false, so an automatic exit never shows a toast even when the page cannot
        // be edited.
        setEditMode(pre, false, false);

        if (position == 1) {
            AnalyticsUtil.postEvent("analytics_event", DownloadActivity.class.getName(), "EVENT_READ_DOWNLOAD");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * On the novel page nothing changes until it has loaded successfully, and a toast appears only
     * when displayHint is set. Otherwise the buttons are swapped and setLoading(edit) is called
     * only when the page is not refreshing. On the video page the adapter's edit mode and the
     * buttons are set directly.
     */
    public void setEditMode(int pos, boolean edit, boolean displayHint) {
        Fragment fragment = fragments.get(pos);
        if (fragment instanceof BaseRefreshFragment) {
            BaseRefreshFragment refreshFragment = (BaseRefreshFragment) fragment;
            if (!refreshFragment.isLoadSuccess()) {
                if (displayHint) {
                    showToast("无法编辑!");
                }
                return;
            }
            // While refreshing, both the button swap and setLoading are skipped, so edit mode
            // cannot be entered mid-refresh.
            boolean created = refreshFragment.isRefreshing();
            updateDeleteButtons(created, edit);
            if (!created) {
                refreshFragment.setLoading(edit);
            }
        } else if (fragment instanceof DownloadedListFragment) {
            DownloadedListFragment downloadedListFragment = (DownloadedListFragment) fragment;
            downloadedListFragment.setEditable(edit);
            updateDeleteButtons(false, edit);
        }
    }

    public void updateDeleteButtons(boolean loading, boolean edit) {
        // When loading is true the buttons keep their current visibility; otherwise the done label
        // shows only in edit mode and the delete icon only outside it.
        if (!loading) {
            tvDeleteComplete.setVisibility(edit ? View.VISIBLE : View.GONE);
            ivDelete.setVisibility(edit ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_delete, R.id.tv_delete_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_delete:
                // displayHint is true here, so the user is told when the page cannot be edited
                // yet.
                setEditMode(vpChannel.getCurrentItem(), true, true);
                break;
            case R.id.tv_delete_complete:
                completeEditing(vpChannel.getCurrentItem());
                break;
            default:
                break;
        }
    }

    /**
     * Leaves edit mode on the page at pos. The novel page calls showCachedData rather than
     * setLoading(false), and its button swap is skipped while it is refreshing.
     */
    private void completeEditing(int pos) {
        Fragment fragment = fragments.get(pos);
        if (fragment instanceof BaseRefreshFragment) {
            BaseRefreshFragment refreshFragment = (BaseRefreshFragment) fragment;
            updateDeleteButtons(refreshFragment.isRefreshing(), false);
            refreshFragment.showCachedData();
        } else if (fragment instanceof DownloadedListFragment) {
            DownloadedListFragment downloadedListFragment = (DownloadedListFragment) fragment;
            downloadedListFragment.setEditable(false);
            updateDeleteButtons(false, false);
        }
    }

}
