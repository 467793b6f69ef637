/*
 * Shows the room's online users and handles inviting, reporting and kicking out users through
 * bottom sheets and server calls. The user list and room id are pushed in from outside through
 * onGetOnlinesSuccess, and every report and kick-out request uses the room id from its latest
 * call. Reporting runs in steps: a report action from a row opens the reason sheet, chosen reasons
 * trigger the request, and success swaps that sheet for a completed sheet whose close comes back
 * through onReportCompleted. Both reporting and kicking refuse the current user, matched against
 * the "userid" value in preferences.
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.business.cinema.adapter.UserListAdapter;
import com.miralix.tvgeek.business.cinema.listener.OnReportListener;
import com.miralix.tvgeek.business.cinema.listener.OnShareListener;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.miralix.tvgeek.business.cinema.widget.InviteFrendsView;
import com.miralix.tvgeek.business.cinema.widget.ReportCompletedView;
import com.miralix.tvgeek.business.cinema.widget.ReportUserView;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseResponse;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.widget.customview.SelectorButton;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseBottomSheetDialog;

import java.util.List;

public class UserListFragment extends BaseFragment implements View.OnClickListener, OnReportListener, OnShareListener {
    private RecyclerView rvUserList;
    private SelectorButton shapeBtnInvite;
    private UserListAdapter userListAdapter;
    /**
     * Set only by onGetOnlinesSuccess, so report and kick-out requests must come after it.
     */
    private String mRoomId;
    /**
     * Holds only the most recently shown sheet, because each show overwrites it. Every close path
     * dismisses whatever it holds at that moment, except the report request, which closes the
     * sheet that was showing when it was sent.
     */
    private BaseDialogDelegate userListDialog;
    private boolean mIsRoomOwner;

    /**
     * 邀请好友
     */
    private void invite() {
        // The share view reports back to this fragment, and onCancleShare closes the sheet.
        InviteFrendsView inviteFrendsView = new InviteFrendsView(mActivity);
        inviteFrendsView.setOnShareListener(this);
        userListDialog = BaseBottomSheetDialog.newInstance(mActivity).creatBuilder()
                .setContentView(inviteFrendsView)
                .show();
    }

    /*
     * 举报人成功
     * */
    private void reportUserSuccess() {
        // Closes the reason sheet before the field is replaced with the completed sheet.
        if (userListDialog != null) {
            userListDialog.dismiss();
        }
        showToast("举报成功!");
        ReportCompletedView completedView = new ReportCompletedView(mActivity);
        completedView.setOnReportListener(this);
        userListDialog = BaseBottomSheetDialog.newInstance(mActivity).creatBuilder()
                .setContentView(completedView)
                .show();

    }

    @Override
    protected int createLayout() {
        return R.layout.fragment_chat_user_list;
    }

    @Override
    protected void getArgument(Bundle arguments) {

    }

    @Override
    protected void initListener() {
        shapeBtnInvite.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        rvUserList = (RecyclerView) findViewById(R.id.rv_user_list);
        shapeBtnInvite = (SelectorButton) findViewById(R.id.shape_btn_invite);
        // setHasFixedSize tells RecyclerView that content changes do not change its own size, so
        // it can skip relayout of the list view itself.
        rvUserList.setLayoutManager(new LinearLayoutManager(mActivity));
        rvUserList.setHasFixedSize(true);

    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onCancleShare(int platformType, String errorMesg) {
        if (userListDialog != null) {
            userListDialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shape_btn_invite://邀请
                invite();
                break;
        }

    }

    /**
     * 关闭dialog
     */
    @Override
    public void onCloseDialog() {
        if (userListDialog != null) {
            userListDialog.dismiss();
        }
    }

    /**
     * 在线用户列表
     *
     * @param onlinesBeans
     */
    public void onGetOnlinesSuccess(List<UserInfoBean> onlinesBeans, boolean isRoomOwner, String roomId) {
        // The owner flag and room id update even when the list is null; a null list keeps the
        // adapter set before, while each non-null list gets a new adapter that reports back here.
        mIsRoomOwner = isRoomOwner;
        mRoomId = roomId;
        if (onlinesBeans != null) {
            userListAdapter = new UserListAdapter(mActivity, onlinesBeans, mIsRoomOwner);
            rvUserList.setAdapter(userListAdapter);
            userListAdapter.setOnReportListener(this);
        }

    }


    @Override
    public void onReportCompleted() {
        if (userListDialog != null) {
            userListDialog.dismiss();
        }
    }


    @Override
    public void onReportReasonIds(String besideId, List<Integer> reasonIds) {
        // Copied before the request because reportUserSuccess replaces userListDialog with the
        // completed sheet; dismissing through the field on completion would close that new sheet
        // instead of the reason sheet.
        final BaseDialogDelegate reportDialog = userListDialog;
        // The reason ids are sent as the list's toString form, which for JDK lists is bracketed
        // and comma-separated, e.g. [1, 3].
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .reportUser(mRoomId, reasonIds.toString(), besideId)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(mActivity, "正在举报中..."))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    protected void onCompleted() {
                        super.onCompleted();
                        if (reportDialog != null) {
                            reportDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {

                        reportUserSuccess();
                    }

                    @Override
                    protected void onfailed(ExceptionCallback exceptionCallback) {
                        super.onfailed(exceptionCallback);
                        showToast("举报失败!");
                    }

                });

    }


    @Override
    public void onReportUser(int postion, UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            Log.e("TAG", "被举报的userid:" + postion + userInfoBean.getUserId());

            // Reporting oneself is refused before any sheet opens.
            if (userInfoBean.getUserId().equals(SPUtils.getStringType(mActivity, "userid"))) {
                showToast("不能举报自己");
                return;
            }
            ReportUserView reportUserView = new ReportUserView(mActivity);
            reportUserView.setReportUserId(userInfoBean.getUserId());
            reportUserView.setOnReportListener(this);
            // Overwrites userListDialog with the reason sheet, whose chosen reasons arrive in
            // onReportReasonIds.
            userListDialog = BaseBottomSheetDialog.newInstance(mActivity).creatBuilder()
                    .setContentView(reportUserView)
                    .show();
        }
    }

    @Override
    public void onShareFailed(int platformType) {

    }

    @Override
    public void onShareSuccess(int platformType) {

    }

    @Override
    public void onkickOutUser(int postion, UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            // Same self-check as reporting, using the stored "userid".
            if (userInfoBean.getUserId().equals(SPUtils.getStringType(mActivity, "userid"))) {
                showToast("不能踢出自己");
                return;
            }

            // A toast is the only outcome shown; the user list is not changed here.
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .kickOutUser(mRoomId, userInfoBean.getUserId())
                    .compose(TransformUtils.toMainThread())
                    .compose(TransformUtils.showDialog(mActivity, "正在踢出中..."))
                    .subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {
                            showToast("踢出成功");
                        }

                        @Override
                        protected void onfailed(ExceptionCallback exceptionCallback) {
                            super.onfailed(exceptionCallback);
                            showToast("踢出失败!");
                        }

                    });
        }

    }


}
