/*
 * Kick and report actions on a user, each tagged with a request code, plus the selected report
 * reasons and completion.
 */
package com.miralix.tvgeek.business.cinema.listener;

import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;

import java.util.List;

/**
 * 踢人 举报
 */

public interface OnReportListener {

    void onkickOutUser(int requesCode, UserInfoBean userInfo);//踢人

    void onReportUser(int requesCode, UserInfoBean userInfo);//举报

    /**
     * Carries the reason ids chosen for the given user id.
     */
    void onReportReasonIds(String userId, List<Integer> reasionIds);

    void onReportCompleted();

    void onCloseDialog();
}
