/*
 * Shows a list of TV channels fetched through TVTabHelpter and lets a tap on one ask the parent
 * CinemaFragment to join that channel's room. The loadData callback picks the unknown-error, empty
 * or success state of the MultiStateView, and only a non-empty result builds the list and keeps it
 * in mObjsBeans, so tapped positions map back to channel beans. Taps do nothing unless this
 * fragment sits inside a CinemaFragment.
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.TVTabHelpter;
import com.miralix.tvgeek.business.cinema.adapter.TVTabAdapter;
import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.miralix.tvgeek.widget.customview.MultiStateView;

import java.util.List;

public class TVTabFragment extends BaseFragment implements OnItemClickListener, MultiStateView.IRetryLoadListener {


    private RecyclerView mRecyclerView;
    /**
     * Same list handed to TVTabAdapter; onItemClick indexes it by adapter position, so the two
     * must stay in step.
     */
    private List<ChannelListBean.ObjsBean> mObjsBeans;
    private MultiStateView multiTVTab;

    /**
     * Builds a new adapter over objsList and registers this fragment for its item clicks.
     */
    private void setTvList(List<ChannelListBean.ObjsBean> objsList) {
        mObjsBeans = objsList;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        TVTabAdapter tvTabAdapter = new TVTabAdapter(mActivity, objsList);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        tvTabAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(tvTabAdapter);
    }

    @Override
    protected int createLayout() {
        return R.layout.fragment_tv_tab;
    }

    @Override
    protected void getArgument(Bundle arguments) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        multiTVTab = (MultiStateView) findViewById(R.id.multi_cinema_tab);
        View successView = multiTVTab.getSuccessView();
        mRecyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);
    }

    @Override
    protected void loadData() {
        TVTabHelpter.getTVTabList(new TVTabHelpter.OnTVTabListener() {
            @Override
            public void onError(String errorMesg) {
                multiTVTab.showUnKnown();
            }

            @Override
            public void onSuccess(List<ChannelListBean.ObjsBean> objsList) {
                // An empty result shows the empty state and leaves the RecyclerView untouched.
                if (objsList.size() == 0) {
                    multiTVTab.showEmpty();
                    return;
                }
                multiTVTab.showSuccess();
                setTvList(objsList);
            }
        });

    }

    /**
     * 点击加入房间
     *
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        Fragment parentFragment = getParentFragment();
        // Only a CinemaFragment parent can join a room; under any other parent, or none, the tap
        // is ignored.
        if (parentFragment != null && parentFragment instanceof CinemaFragment) {
            ChannelListBean.ObjsBean objsBean = mObjsBeans.get(position);
            ((CinemaFragment) parentFragment).checkJoinRoom2(objsBean);
        }
    }

    @Override
    public void onRetryLoad() {

    }
}
