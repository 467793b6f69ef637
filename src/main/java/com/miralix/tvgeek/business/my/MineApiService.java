package com.miralix.tvgeek.business.my;

import com.miralix.tvgeek.business.my.bean.ChangeHeadBean;
import com.miralix.tvgeek.business.my.bean.CollectionInfo;
import com.miralix.tvgeek.business.my.bean.CommentBean;
import com.miralix.tvgeek.business.my.bean.CommentListBean;
import com.miralix.tvgeek.business.my.bean.HistoryInfo;
import com.miralix.tvgeek.business.my.bean.NotifyMessageBean;
import com.miralix.tvgeek.business.my.bean.OrderBean;
import com.miralix.tvgeek.business.my.bean.UserInfo;
import com.miralix.tvgeek.business.update.UpdateInfo;
import com.miralix.tvgeek.common.http.BaseResponse2;

import d.a.f_2;

import e.ad;

import g.b_2;
import g.c.c_2;
import g.c.e_2;
import g.c.i;
import g.c.k;
import g.c.l;
import g.c.o;
import g.c.q;
import g.c.w;
import g.c.x;

/**
 * "我的"模块相关的Api接口
 */

public interface MineApiService {

    /**
     * 登录接口
     */
    @e_2
    @o(a = "api/login_account/")
    f_2<UserInfo> login(@c_2(a = "account") String account,
                        @c_2(a = "password") String password);

    /**
     * Unlike the other calls here, this takes one params object rather than one argument per
     * field, so the caller builds the whole upload body.
     */
    @l
    @o(a = "api/upload_portrait/")
    f_2<ChangeHeadBean> upLoadUserHead(@q e.w.b_2 params);

    /**
     * 添加预约节目：
     */
    @e_2
    @o(a = "api/yk/appointment/add/")
    f_2<BaseResponse2> addProgram(@c_2(a = "channelId") String columnId,
                                  @c_2(a = "channelName") String columnName,
                                  @c_2(a = "programId") String programId,
                                  @c_2(a = "programName") String programName,
                                  @c_2(a = "img") String image,
                                  @c_2(a = "playTime") String playTime);

    /**
     * 获取预约节目列表：
     */
    @e_2
    @o(a = "api/yk/appointment/get/")
    f_2<OrderBean> getProgramList(
            @c_2(a = "pageNum") int pageIndex,
            @c_2(a = "size") int pageSize);

    /**
     * 删除预约节目(批量)：
     */
    @e_2
    @o(a = "api/yk/appointment/delete/")
    f_2<BaseResponse2> delectProgram(@c_2(a = "ids") String ids);


    /**
     * 添加收藏：
     */
    @e_2
    @o(a = "api/yk/favorite/add/")
    f_2<BaseResponse2> addCollection(@c_2(a = "objectId") String objectId,
                                     @c_2(a = "objectType") String objectType,
                                     @c_2(a = "objectName") String objectName,
                                     @c_2(a = "img") String img,
                                     @c_2(a = "duration") String duration,
                                     @c_2(a = "location") String location);

    /**
     * 获取收藏列表：
     */
    @e_2
    @o(a = "api/yk/favorite/get/")
    f_2<CollectionInfo> getCollectionList(@c_2(a = "pageNum") int pageIndex,
                                          @c_2(a = "size") int pageSize);

    /**
     * 删除收藏(批量)：
     */
    @e_2
    @o(a = "api/yk/favorite/delete/")
    f_2<BaseResponse2> delectCollection(@c_2(a = "ids") String ids);

    /**
     * 添加历史记录：
     */
    @e_2
    @o(a = "api/yk/history/add/")
    f_2<BaseResponse2> addHistory(@c_2(a = "objectId") String objectId,
                                  @c_2(a = "objectType") String objectType,
                                  @c_2(a = "objectName") String objectName,
                                  @c_2(a = "img") String img,
                                  @c_2(a = "duration") String duration,
                                  @c_2(a = "offset") String offset,
                                  @c_2(a = "location") String location,
                                  @c_2(a = "seriesId") String seriesId);

    /**
     * 添加评论：
     */
    @e_2
    @o(a = "api/yk/comment/add/")
    f_2<CommentBean> addComment(@c_2(a = "objectId") String objectId,
                                @c_2(a = "objectType") String objectType,
                                @c_2(a = "objectName") String objectName,
                                @c_2(a = "content") String content);

    /**
     * 添加评论点赞：
     */
    @e_2
    @o(a = "api/yk/comment/praise/add/")
    f_2<BaseResponse2> likeComment(@c_2(a = "commentId") String commentId);

    /**
     * 取消评论点赞：
     */
    @e_2
    @o(a = "api/yk/comment/praise/delete/")
    f_2<BaseResponse2> unlikeComment(@c_2(a = "commentId") String commentId);

    /**
     * 获取评论列表：
     */
    @e_2
    @o(a = "api/yk/comment/get/")
    f_2<CommentListBean> getCommentList(@c_2(a = "objectId") String objectId,
                                        @c_2(a = "objectType") String objectType,
                                        @c_2(a = "num") int pageIndex,
                                        @c_2(a = "size") int pageSize);

    /**
     * 获取历史记录：
     */
    @e_2
    @o(a = "api/yk/history/get/")
    f_2<HistoryInfo> getHistoryList(@c_2(a = "pageNum") int pageIndex,
                                    @c_2(a = "size") int pageSize);

    /**
     * 删除历史记录(批量)：
     */
    @e_2
    @o(a = "api/yk/history/delete/")
    f_2<BaseResponse2> delectHistory(@c_2(a = "ids") String ids);

    /**
     * 查看是否已收藏：
     */
    @e_2
    @o(a = "api/yk/favorite/check/")
    f_2<UserInfo> isCollected(@c_2(a = "objectId") String objectId
    );

    /**
     * 推送消息：
     */
    @e_2
    @o(a = "api/push/")
    f_2<NotifyMessageBean> getMessageList(@c_2(a = "lastSendTime") String lastSendTime,
                                          @c_2(a = "locationCity") String locationCity,
                                          @c_2(a = "type") String type);

    /**
     * 获取更新信息：
     */
    @o(a = "api/software_update/")
    f_2<UpdateInfo> updateApp();

    /**
     * 下载apk：
     */
    @g.c.f_2
    @w
    @k(a = "Content-type:application/octet-stream")
    b_2<ad> downloadApk(@x String url);

    /**
     * 从指定位置下载文件：
     */
    @g.c.f_2
    @w
    @k(a = "Content-type:application/octet-stream")
    f_2<ad> download(@i(a = "RANGE") String startPos, @x String url);


}
