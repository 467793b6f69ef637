package com.miralix.tvgeek.business.cinema;

import com.miralix.tvgeek.business.cinema.bean.CinemaVideoBean;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoBean;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoTabBean;
import com.miralix.tvgeek.business.cinema.bean.VideoUrlBean;
import com.miralix.tvgeek.common.http.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Description:为看电影api请求
 */

public interface CinemaApiService {

    // 按列表ID获取视频列表
    @FormUrlEncoded
    @POST("api/movie/video_list")
    Observable<BaseResponse<SelectVideoBean>> selectVideoList(@Field("listId") String id);

    // 获取房间视频播放地址
    @FormUrlEncoded
    @POST("api/movie/room/play/{roomId}/")
    Observable<BaseResponse<VideoUrlBean>> getVideoPath(@Path("roomId") String roomId,
                                                        @Field("selected") boolean selected,
                                                        @Field("id") String id);

    // 获取选择视频的分类标签栏tab
    @FormUrlEncoded
    @POST("api/movie/tab/room/")
    Observable<SelectVideoTabBean> getSelectVideoTab(@Field("room") String room);

    // 按列表ID分页获取视频内容
    @FormUrlEncoded
    @POST("api/movie/video_list")
    Observable<BaseResponse<SelectVideoBean>> selectVideoList2(@Field("listId") String id,
                                                               @Field("pageNum") int pageNum,
                                                               @Field("pageSize") int pageSize);

    // 获取视频列表
    @FormUrlEncoded
    @POST("api/movie/room/list/")
    Observable<BaseResponse<CinemaVideoBean>> getCinemaVideoList(@Field("sort") String sort,
                                                                 @Field("pageNum") int pageNum,
                                                                 @Field("pageSize") int pageSize);

    // 获取单个播放地址
    @FormUrlEncoded
    @POST("api/video_detail/pay/")
    Observable<BaseResponse<CinemaVideoBean>> checkVideoUrl(@Field("id") String id,
                                                            @Field("resType") String resType,
                                                            @Field("seriesNum") String seriesNum,
                                                            @Field("resCP") String resCP);

    // 按关键词搜索房间
    @FormUrlEncoded
    @POST("api/movie/room/search")
    Observable<BaseResponse<CinemaVideoBean>> searchRoom(@Field("q") String keyWorld);

    // 创建聊天室获取聊天室信息EnterRoomBean
    @FormUrlEncoded
    @POST("api/movie/room/opt/")
    Observable<BaseResponse<EnterRoomBean>> createChatRoom(@Field("roomId") String roomId,
                                                           @Field("videoId") String videoId,
                                                           @Field("seriesIds") String seriesId);

    // 进入聊天室,获取信息EnterRoomBean
    @GET("api/movie/room/{roomId}")
    Observable<BaseResponse<EnterRoomBean>> joinChatRoom(@Path("roomId") String roomId);

    // 踢人
    @FormUrlEncoded
    @POST("api/movie/room/ban/{roomId}/")
    Observable<BaseResponse> kickOutUser(@Path("roomId") String roomId,
                                         @Field("userId") String userId);

    // 删除房间内的视频
    @FormUrlEncoded
    @POST("api/movie/room/del/{roomId}/")
    Observable<BaseResponse> deleteVideo(@Path("roomId") String roomId,
                                         @Field("id") String id);

    // 通知切换播放的视频
    @FormUrlEncoded
    @POST("api/movie/room/playList/play")
    Observable<BaseResponse> notifySwitchVideo(@Field("roomId") String roomId,
                                               @Field("id") String id);

    // 举报用户
    @FormUrlEncoded
    @POST("api/movie/room/report/{roomId}/")
    Observable<BaseResponse> reportUser(@Path("roomId") String roomId,
                                        @Field("type") String type,
                                        @Field("userId") String userId);

    // 关闭房间
    @FormUrlEncoded
    @POST("api/movie/room/close/")
    Observable<BaseResponse> closeRoom(@Field("roomId") String roomId);
}
