/*
 * Shows the video categories a user can add to a room. It reads the room ID and the room's current
 * video count from the launching Intent, then asks the server for the category tabs. On a "100"
 * response it builds one SelectVideoFragment per tab, each given the tab's URL plus that room
 * data, inside a ViewPager linked to a TabLayout. Failures switch the MultiStateView to an unknown
 * or network error state, and its retry calls initData again.
 */
package com.miralix.tvgeek.business.cinema;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoTabBean;
import com.miralix.tvgeek.business.cinema.fragment.SelectVideoFragment;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.base.BaseFragmentAdapter;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;
import com.miralix.tvgeek.widget.customview.SelectorButton;

import java.util.ArrayList;
import java.util.List;

public class BuildRoomActivity extends BaseActivity implements View.OnClickListener, MultiStateView.IRetryLoadListener {


    private MultiStateView mMultiBuildRoom;
    private SelectorButton mSelectorSearchVideo;
    private TabLayout mTabLayout;
    private ViewPager mVpChannel;
    /**
     * Number of videos already in the room, passed unchanged to every tab fragment; stays 0 when
     * the Intent lacks "roomVideoSize".
     */
    private int mRoomHasVideos;

    /**
     * Parallel lists: the tab title at index i labels the fragment at index i in the pager
     * adapter.
     */
    private List<String> mTabNames = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Starts empty, so fragments get "" when there is no Intent; an Intent without "roomID" sets
     * it to null, because getStringExtra returns null for a missing key.
     */
    private String mRoomID = "";


    @Override
    protected int setLayoutId() {
        return R.layout.activity_build_room;
    }

    @Override
    protected void initView() {
        mMultiBuildRoom = (MultiStateView) findViewById(R.id.multi_build_room);
        mSelectorSearchVideo = (SelectorButton) findViewById(R.id.selector_search_video);
        // The tab bar and pager live inside the state view's success layout, so they are looked up
        // there rather than in the activity root.
        View mSuccessView = this.mMultiBuildRoom.getSuccessView();
        mTabLayout = (TabLayout) mSuccessView.findViewById(R.id.tl_channel);
        mVpChannel = (ViewPager) mSuccessView.findViewById(R.id.vp_channel);

        // The search button is hidden, so the search path in onClick is reachable only if this
        // visibility is changed.
        mSelectorSearchVideo.setVisibility(View.GONE);

        // Runs during view setup so that mRoomID and mRoomHasVideos are already set when
        // showSuccess hands them to each fragment.
        addVideoToRoom();
    }

    @Override
    protected void initData() {
        // The room field is sent empty and the response code picks the view: "100" builds the
        // tabs, a null body becomes 1000, and any other code goes through parseInt to showError,
        // e.g. "200" shows the network error view.
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .getSelectVideoTab("")
                .compose(TransformUtils.<SelectVideoTabBean>toMainThread())
                .subscribe(new BaseObserver<SelectVideoTabBean>() {
                    @Override
                    protected void onSuccess(SelectVideoTabBean baseResult) {
                        if (baseResult != null) {
                            String code = baseResult.getCode();
                            if ("100".equals(code)) {
                                showSuccess(baseResult);
                            } else {
                                showError(Integer.parseInt(code));
                            }
                        } else {
                            showError(1000);
                        }

                    }

                    @Override
                    protected void onfailed(ExceptionCallback exception) {
                        super.onfailed(exception);
                        // Exception codes go through the same mapping as server codes.
                        int code = exception.getCode();
                        showError(code);
                    }
                });
    }

    @Override
    protected void initListener() {
        mSelectorSearchVideo.setOnClickListener(this);
        mMultiBuildRoom.setReLoadListener(this);
    }

    /**
     * 从Intent读取房间ID及房间已有视频数
     */
    private void addVideoToRoom() {
        Intent intent = getIntent();
        if (intent != null) {
            mRoomID = intent.getStringExtra("roomID");
            mRoomHasVideos = intent.getIntExtra("roomVideoSize", 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSelectorSearchVideo) {
            goSearchVideo();
        }
    }

    public void back(View view) {
        finish();
    }

    private void goSearchVideo() {
        Intent intent = new Intent(BuildRoomActivity.this, SearchActivity.class);
        intent.putExtra("search_type", 1);
        startActivity(intent);
    }

    /**
     * 布局初始化错误
     */
    private void showError(int code) {
        // 1000 is the code initData uses for a null response body; every other code, whether from
        // the server or from an exception, shows the network error view.
        if (code == 1000) {
            mMultiBuildRoom.showUnKnown();
        } else {
            mMultiBuildRoom.showNetError();
        }
    }

    /**
     * 成功展示布局
     *
     * @param tabBean
     */
    private void showSuccess(SelectVideoTabBean tabBean) {
        // Switches to the success layout before filling it, so the pager is visible once the
        // adapter is set.
        mMultiBuildRoom.showSuccess();
        //1.获取视频分类标签栏Tab数据
        List<SelectVideoTabBean.DataBean.TabInfoBean> tabInfo = tabBean.getData().getTabInfo();
        for (int i = 0; i < tabInfo.size(); i++) {
            SelectVideoTabBean.DataBean.TabInfoBean tabInfoBean = tabInfo.get(i);
            mTabNames.add(tabInfoBean.getTabTitle());
            mFragmentList.add(SelectVideoFragment.getInstance(tabInfoBean.getTabUrl(),
                    mRoomID, mRoomHasVideos));
        }

        // The adapter receives both lists, so tab order follows the order of tabInfo from the
        // server.
        BaseFragmentAdapter adapter = new BaseFragmentAdapter(getSupportFragmentManager(), mTabNames, mFragmentList);
        mVpChannel.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mVpChannel);
    }

    @Override
    public void onRetryLoad() {
        // A retry repeats the whole tab request and the success handling that follows it.
        initData();
    }
}
