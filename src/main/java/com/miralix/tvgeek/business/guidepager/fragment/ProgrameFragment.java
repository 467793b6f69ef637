/*
 * Shows one channel's programmes for one day and lets the user book or cancel each row.
 * getInstance stores channelId and day as arguments, getArgument reads them back and loadData
 * requests the list. A non-empty result has duplicate times removed, is sorted by time and is
 * given to a new ProgrameAdapter; an empty or failed result switches the MultiStateView to its
 * empty or net-error state. The adapter reports taps through onOrderItem, which sends an add or
 * delete request and, on success, tells the adapter to flip that row's booked state.
 */
package com.miralix.tvgeek.business.guidepager.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.ChannelApiService;
import com.miralix.tvgeek.business.guidepager.OnProgrameListener;
import com.miralix.tvgeek.business.guidepager.adapter.ProgrameAdapter;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameListBean;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseObserver2;
import com.miralix.tvgeek.common.http.BaseResponse2;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.TimeUtils;
import com.miralix.tvgeek.widget.customview.MultiStateView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProgrameFragment extends BaseFragment implements OnProgrameListener, MultiStateView.IRetryLoadListener {
    private String channelId;
    private String day;
    private MultiStateView multiPrograme;
    private RecyclerView mRecyclerView;
    private ProgrameAdapter multiChannelAdapter;

    /**
     * The day is later joined with a row's time and parsed as "yyyy-MM-dd HH:mm:ss", so it is
     * expected in "yyyy-MM-dd" form.
     */
    public static ProgrameFragment getInstance(String channelId, String day) {
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("day", day);
        ProgrameFragment fragment = new ProgrameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int createLayout() {
        return R.layout.fragment_programe;
    }

    @Override
    protected void getArgument(Bundle bundle) {
        // With no arguments both fields stay null, and loadData then passes null to getShowList.
        if (bundle != null) {
            channelId = bundle.getString("channelId");
            day = bundle.getString("day");
        }
    }

    @Override
    protected void initView() {
        multiPrograme = findViewById(R.id.multi_programe_fragment);
        // The list is looked up inside the state view's success layout, not the fragment root.
        mRecyclerView = multiPrograme.getSuccessView().findViewById(R.id.recyclerView);
    }

    @Override
    protected void initListener() {
        multiPrograme.setReLoadListener(this);
    }

    @Override
    protected void loadData() {
        // Results are moved to the main thread, so the callbacks below can touch views directly.
        RetrofitManager.getInstance()
                .createService(ChannelApiService.class, getString(R.string.tvgeek_guide_base))
                .getShowList(channelId, day)
                .compose(TransformUtils.toMainThread())
                .subscribe(new BaseObserver<ProgrameListBean>() {
                    @Override
                    protected void onSuccess(ProgrameListBean bean) {
                        List<ProgrameListBean.ObjsBean> list = bean.getObjs();
                        // A null or empty objs list counts as empty and shows the empty state, not
                        // an error.
                        if (list != null && list.size() > 0) {
                            showSuccess(list);
                        } else {
                            multiPrograme.showEmpty();
                        }
                    }

                    @Override
                    protected void onfailed(ExceptionCallback errCallback) {
                        // The base handling runs first; the net-error state then offers retry,
                        // which reaches onRetryLoad.
                        super.onfailed(errCallback);
                        multiPrograme.showNetError();
                    }
                });
    }

    private void showSuccess(List<ProgrameListBean.ObjsBean> list) {
        //去除重复条目
        for (int i = 0; i < list.size() - 1; i++) {
            // Walking j downward from the end means a removal never shifts an index still to be
            // checked. The first row with a given time is kept. For times [08:00, 09:00, 08:00,
            // 09:00], i=0 removes index 2 to give [08:00, 09:00, 09:00], then i=1 removes index 2
            // to give [08:00, 09:00].
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getTime().equals(list.get(i).getTime())) {
                    list.remove(j);
                }
            }
        }
        //排序
        Collections.sort(list, new Comparator<ProgrameListBean.ObjsBean>() {
            @Override
            public int compare(ProgrameListBean.ObjsBean bean1, ProgrameListBean.ObjsBean bean2) {
                // Times are compared as strings, so "09:30:00" sorts before "10:00:00" because '0'
                // is less than '1' at the first character.
                int result = bean1.getTime().compareTo(bean2.getTime());
                return result;
            }
        });
        //显示列表
        multiPrograme.showSuccess();
        // Every successful load builds a new adapter over the de-duplicated, sorted list.
        multiChannelAdapter = new ProgrameAdapter(mActivity, list);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        multiChannelAdapter.setOnProgrameListener(this);
        mRecyclerView.setAdapter(multiChannelAdapter);
    }

    @Override
    public void onRetryLoad() {
        loadData();
    }

    @Override
    public void onOrderItem(int position, boolean flag) {
        // A true flag leads to cancelling and a false flag to booking. Each handler calls
        // orderItem with the opposite value once the request succeeds.
        ProgrameListBean.ObjsBean bean = multiChannelAdapter.getItemBean(position);
        if (flag) {
            handleCancleOrder(bean, position);
        } else {
            handleAddOrder(bean, position);
        }
    }

    /**
     * Switching channel from this list does nothing.
     */
    @Override
    public void onSwitchChannel(int position, ProgrameListBean.ObjsBean bean) {

    }

    /**
     * 预约节目
     */
    private void handleAddOrder(ProgrameListBean.ObjsBean bean, int position) {
        // The booking is sent with the row's channel id as linkid and its channel name as title.
        String linkid = bean.getChannelId();
        String title = bean.getChannelname();
        // The start time is this fragment's day plus the row's time, parsed as
        // "yyyy-MM-dd HH:mm:ss" into epoch milliseconds and sent as a decimal string.
        long timeMills = TimeUtils.string2Date(day + " " + bean.getTime(), "yyyy-MM-dd HH:mm:ss");
        // This service is created with no explicit base URL, unlike the guide requests.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .addProgram(linkid, title, bean.getId(), bean.getName(), bean.getCol_pic(), timeMills + "")
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(mActivity, "添加预约"))
                .subscribe(new BaseObserver2() {
                    @Override
                    protected void onSuccess(BaseResponse2 response2) {
                        // The row is marked booked only after the server answers. This observer
                        // adds no failure handling, so a failed request leaves the row as it was.
                        multiChannelAdapter.orderItem(true, position);
                    }
                });
    }

    /**
     * 取消预约
     */
    private void handleCancleOrder(ProgrameListBean.ObjsBean bean, int position) {

        // Cancelling uses the programme's own id, the programId sent when booking.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .delectProgram(bean.getId())
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(mActivity, "正在取消预约"))
                .subscribe(new BaseObserver2() {
                    @Override
                    protected void onSuccess(BaseResponse2 response2) {
                        // On success the row goes back to not booked.
                        multiChannelAdapter.orderItem(false, position);
                    }
                });
    }
}
