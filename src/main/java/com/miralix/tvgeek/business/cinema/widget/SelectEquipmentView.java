/*
 * Panel that searches for cast receivers and lets the user pick one. searchScreenTV fetches the
 * shared LelinkHelper from ControllerApplication, registers mUIUpdateListener on it and starts
 * browsing. Search results fill mList and a lazily built ScreenTVAdapter, or show a status text
 * when the result is empty or the search failed. Picking a row hands the matching
 * LelinkServiceInfo to the media-control listener, while the cancel icon and detaching from the
 * window stop the search. mList and lelinkHelper are shared by the search callbacks, the clicks
 * and the teardown.
 */
package com.miralix.tvgeek.business.cinema.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.cast.IUIUpdateListener;
import com.miralix.tv.controller.cast.LelinkHelper;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.adapter.ScreenTVAdapter;
import com.miralix.tvgeek.business.player.OnMediaContrlListener;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.miralix.tvgeek.common.util.Toastkeeper;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * 搜索设备View
 */
public class SelectEquipmentView extends FrameLayout implements View.OnClickListener,
        OnItemClickListener, IBrowseListener {
    /**
     * Context given to the constructor, used later to build the adapter, its layout manager and
     * toasts.
     */
    private Context mContext;
    private ILelinkServiceManager mLelinkServiceManager;
    /**
     * Latest search result; onItemClick indexes into it, so it must be the same list last given to
     * the adapter.
     */
    private List<LelinkServiceInfo> mList;
    private ScreenTVAdapter screenTVAdapter;
    private ImageView ivCancle, ivReloadEquipment;
    private RecyclerView mRecyclerView;
    private OnMediaContrlListener onMediaContrlListener;
    private TextView tvSearchDesc;
    /**
     * Null until the first search and set back to null once a device is picked, so the next search
     * fetches the helper again.
     */
    LelinkHelper lelinkHelper;

    public SelectEquipmentView(@NonNull Context context) {
        this(context, null);
    }


    public SelectEquipmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as the root attaches the layout directly under the FrameLayout.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_select_equipment,
                this);
        //取消按钮
        ivCancle = ((ImageView) layout.findViewById(R.id.iv_cancle));
        //刷新按钮
        ivReloadEquipment = (ImageView) layout.findViewById(R.id.iv_reload_equipment);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recyclerView);
        tvSearchDesc = ((TextView) layout.findViewById(R.id.tv_search_desc));

        ivCancle.setOnClickListener(this);
        ivReloadEquipment.setOnClickListener(this);
    }

    @Override
    public void onBrowse(int resultType, List<LelinkServiceInfo> list) {
        Log.e("TAG", "搜索——————" + list.size());
        // Both result branches reshape the same views. An empty success hides the list and shows
        // the empty-result text. A non-empty success shows the list. A failure shows the failure
        // text, hides the list and also raises a toast.
        if (resultType == IBrowseListener.BROWSE_SUCCESS) {
            mList = list;
            if (mList.size() == 0) {
                tvSearchDesc.setText("搜索结果为空!");
                mRecyclerView.setVisibility(GONE);
                tvSearchDesc.setVisibility(VISIBLE);
                return;
            } else {
                tvSearchDesc.setVisibility(GONE);
                tvSearchDesc.setText("搜索设备失败!");
                mRecyclerView.setVisibility(VISIBLE);
                // The adapter, its layout manager and its click listener are wired once, on the
                // first non-empty result; later results only swap the data.
                if (screenTVAdapter == null) {
                    screenTVAdapter = new ScreenTVAdapter(mContext);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerView.setAdapter(screenTVAdapter);
                    screenTVAdapter.setOnItemClickListener(this);
                }
                screenTVAdapter.updata(mList);
            }
        } else {
            tvSearchDesc.setVisibility(VISIBLE);
            tvSearchDesc.setText("搜索设备失败!");
            mRecyclerView.setVisibility(GONE);
            Log.e("TAG", "搜索设备失败");
            Toastkeeper.getInstance().createBuilder(mContext).setMessage("搜索设备失败!").show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ivCancle) {
            // Stops the search before closing; if no media-control listener is set, the panel
            // hides itself instead.
            stopBrowseEquipment();
            if (onMediaContrlListener != null) onMediaContrlListener.onCloseSelectEquipment();
            else setVisibility(GONE);
        } else if (v == ivReloadEquipment) {
            searchScreenTV();
        }
    }

    /**
     * Stops any running search when the view leaves the window, and unregisters this view's
     * listener from the shared helper unless a device was handed on since the last search.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopBrowseEquipment();
        if (lelinkHelper != null) lelinkHelper.setUIUpdateListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from the adapter, which was last given this same mList, so it indexes the
        // row that was tapped.
        if (mList != null && mList.size() > 0) {
            LelinkServiceInfo serviceInfo = mList.get(position);
            if (onMediaContrlListener != null && serviceInfo != null) {
                // The cast view registers its own listener on the shared helper next, so this
                // view unregisters now and no longer clears it when it leaves the window.
                stopBrowseEquipment();
                if (lelinkHelper != null) lelinkHelper.setUIUpdateListener(null);
                lelinkHelper = null;
                onMediaContrlListener.onSelectedEquipment(serviceInfo);
            }
        }


    }

    public void searchScreenTV() {
        // Reuses the held helper or fetches the shared one. The listener is registered on every
        // call, since onItemClick and onDetachedFromWindow clear it.
        if (lelinkHelper == null) lelinkHelper = ControllerApplication.getLelinkHelper();
        lelinkHelper.setUIUpdateListener(mUIUpdateListener);
        lelinkHelper.browse(0);
    }

    /**
     * Does nothing before the first search or after a device was picked, since lelinkHelper is
     * null then.
     */
    public void stopBrowseEquipment() {
        if (lelinkHelper != null) lelinkHelper.stopBrowse();
    }

    /**
     * Reads results from the helper instead of from a passed list. Unlike onBrowse, a failure here
     * only shows the failure text; it leaves the list's visibility unchanged and raises no toast.
     */
    private IUIUpdateListener mUIUpdateListener = new IUIUpdateListener() {
        @Override
        public void onUpdateText(String msg) {
        }

        @Override
        public void onUpdateState(int what, Object extra) {
            if (what == LelinkHelper.STATE_SEARCH_SUCCESS) {
                mList = lelinkHelper.getInfos();

                if (mList.size() == 0) {
                    tvSearchDesc.setText("搜索结果为空!");
                    mRecyclerView.setVisibility(GONE);
                    tvSearchDesc.setVisibility(VISIBLE);
                } else {
                    tvSearchDesc.setVisibility(GONE);
                    tvSearchDesc.setText("搜索设备失败!");
                    mRecyclerView.setVisibility(VISIBLE);
                    if (screenTVAdapter == null) {
                        screenTVAdapter = new ScreenTVAdapter(mContext);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.setAdapter(screenTVAdapter);
                        screenTVAdapter.setOnItemClickListener(SelectEquipmentView.this);
                    }
                    screenTVAdapter.updata(mList);
                }
            } else {
                tvSearchDesc.setVisibility(VISIBLE);
                tvSearchDesc.setText("搜索设备失败!");
            }

        }
    };

    /**
     * Without this listener, cancel just hides the panel and row taps are ignored.
     */
    public void setOnMediaContrlListener(OnMediaContrlListener onMediaContrlListener) {
        this.onMediaContrlListener = onMediaContrlListener;
    }
}
