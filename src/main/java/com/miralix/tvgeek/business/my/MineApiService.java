/*
 * Retrofit interface for the endpoints of the "mine" module. Most calls are form-encoded POSTs
 * that return RxJava Observables parsed into bean types. The paged list calls send a page number
 * and a page size, and the comment list names its page field "num" rather than "pageNum". Batch
 * deletes send all ids as one string. The two streaming GETs take an absolute URL through @Url,
 * and download also sends a RANGE header so a download can resume from an offset. An Observable
 * sends its request only when subscribed, and downloadApk's Call sends only when executed or
 * enqueued.
 */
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

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * "我的"模块相关的Api接口
 */

public interface MineApiService {

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST("api/login_account/")
    Observable<UserInfo> login(@Field("account") String account,
                        @Field("password") String password);

    /**
     * Multipart upload of a single part that the caller builds, such as the image file, with no
     * other form fields. The reply is parsed into ChangeHeadBean.
     */
    @Multipart
    @POST("api/upload_portrait/")
    Observable<ChangeHeadBean> upLoadUserHead(@Part MultipartBody.Part params);

    /**
     * 添加预约节目：
     */
    @FormUrlEncoded
    @POST("api/yk/appointment/add/")
    Observable<BaseResponse2> addProgram(@Field("channelId") String columnId,
                                  @Field("channelName") String columnName,
                                  @Field("programId") String programId,
                                  @Field("programName") String programName,
                                  @Field("img") String image,
                                  @Field("playTime") String playTime);

    /**
     * 获取预约节目列表：
     */
    @FormUrlEncoded
    @POST("api/yk/appointment/get/")
    Observable<OrderBean> getProgramList(
            @Field("pageNum") int pageIndex,
            @Field("size") int pageSize);

    /**
     * 删除预约节目(批量)：
     */
    @FormUrlEncoded
    @POST("api/yk/appointment/delete/")
    Observable<BaseResponse2> delectProgram(@Field("ids") String ids);


    /**
     * 添加收藏：
     */
    @FormUrlEncoded
    @POST("api/yk/favorite/add/")
    Observable<BaseResponse2> addCollection(@Field("objectId") String objectId,
                                     @Field("objectType") String objectType,
                                     @Field("objectName") String objectName,
                                     @Field("img") String img,
                                     @Field("duration") String duration,
                                     @Field("location") String location);

    /**
     * 获取收藏列表：
     */
    @FormUrlEncoded
    @POST("api/yk/favorite/get/")
    Observable<CollectionInfo> getCollectionList(@Field("pageNum") int pageIndex,
                                          @Field("size") int pageSize);

    /**
     * 删除收藏(批量)：
     */
    @FormUrlEncoded
    @POST("api/yk/favorite/delete/")
    Observable<BaseResponse2> delectCollection(@Field("ids") String ids);

    /**
     * 添加历史记录：
     */
    @FormUrlEncoded
    @POST("api/yk/history/add/")
    Observable<BaseResponse2> addHistory(@Field("objectId") String objectId,
                                  @Field("objectType") String objectType,
                                  @Field("objectName") String objectName,
                                  @Field("img") String img,
                                  @Field("duration") String duration,
                                  @Field("offset") String offset,
                                  @Field("location") String location,
                                  @Field("seriesId") String seriesId);

    /**
     * 添加评论：
     */
    @FormUrlEncoded
    @POST("api/yk/comment/add/")
    Observable<CommentBean> addComment(@Field("objectId") String objectId,
                                @Field("objectType") String objectType,
                                @Field("objectName") String objectName,
                                @Field("content") String content);

    /**
     * 添加评论点赞：
     */
    @FormUrlEncoded
    @POST("api/yk/comment/praise/add/")
    Observable<BaseResponse2> likeComment(@Field("commentId") String commentId);

    /**
     * 取消评论点赞：
     */
    @FormUrlEncoded
    @POST("api/yk/comment/praise/delete/")
    Observable<BaseResponse2> unlikeComment(@Field("commentId") String commentId);

    /**
     * 获取评论列表：
     */
    @FormUrlEncoded
    @POST("api/yk/comment/get/")
    Observable<CommentListBean> getCommentList(@Field("objectId") String objectId,
                                        @Field("objectType") String objectType,
                                        @Field("num") int pageIndex,
                                        @Field("size") int pageSize);

    /**
     * 获取历史记录：
     */
    @FormUrlEncoded
    @POST("api/yk/history/get/")
    Observable<HistoryInfo> getHistoryList(@Field("pageNum") int pageIndex,
                                    @Field("size") int pageSize);

    /**
     * 删除历史记录(批量)：
     */
    @FormUrlEncoded
    @POST("api/yk/history/delete/")
    Observable<BaseResponse2> delectHistory(@Field("ids") String ids);

    /**
     * 查看是否已收藏：
     */
    @FormUrlEncoded
    @POST("api/yk/favorite/check/")
    Observable<UserInfo> isCollected(@Field("objectId") String objectId
    );

    /**
     * 推送消息：
     */
    @FormUrlEncoded
    @POST("api/push/")
    Observable<NotifyMessageBean> getMessageList(@Field("lastSendTime") String lastSendTime,
                                          @Field("locationCity") String locationCity,
                                          @Field("type") String type);

    /**
     * 获取更新信息：
     */
    @POST("api/software_update/")
    Observable<UpdateInfo> updateApp();

    /**
     * 下载apk：
     */
    @GET
    @Streaming
    @Headers("Content-type:application/octet-stream")
    Call<ResponseBody> downloadApk(@Url String url);

    /**
     * 从指定位置下载文件：
     */
    @GET
    @Streaming
    @Headers("Content-type:application/octet-stream")
    Observable<ResponseBody> download(@Header("RANGE") String startPos, @Url String url);


}
