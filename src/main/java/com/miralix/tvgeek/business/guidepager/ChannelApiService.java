/*
 * A Retrofit interface of GET endpoints for channel tabs, channel lists, guide tabs, guide program
 * lists, program detail and a channel's show list. Each call returns an RxJava Observable whose
 * response is mapped onto the named bean. Paths are relative to the base URL of the Retrofit
 * instance that builds it.
 */
package com.miralix.tvgeek.business.guidepager;

import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.business.guidepager.bean.GuideListBean;
import com.miralix.tvgeek.business.guidepager.bean.GuideTabBean;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameDetailBean;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameListBean;
import com.miralix.tvgeek.common.http.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChannelApiService {

    @GET(value = "59e24493-0386-4b12-b1f3-8de31ff16064/t_raw_channel")
    Observable<BaseResponse> getChannelTab();

    /**
     * Same path as getChannelTab. It differs only by the channel_type and page parameters and the
     * response type.
     */
    @GET(value = "59e24493-0386-4b12-b1f3-8de31ff16064/t_raw_channel")
    Observable<ChannelListBean> getChannelList(@Query("channel_type") int channelType, @Query("page") int page);

    @GET(value = "ca2b6cc7-23da-437f-8574-3168f0bee775")
    Observable<GuideTabBean> getGuideTab();

    /**
     * Genre and page go out as query parameters; the program detail and show list calls pass their
     * ids and date string unchanged.
     */
    @GET(value = "59e24493-0386-4b12-b1f3-8de31ff16064/t_raw_program")
    Observable<GuideListBean> getGuideList(@Query("genre") String genre, @Query("page") int page);

    @GET(value = "59f3d40f-8678-4972-b1d0-05df757937f3/t_raw_program")
    Observable<ProgrameDetailBean> getProgrameDetail(@Query("program_id") String programId);

    @GET(value = "f73d5acd-5bfd-45e4-b0e1-2128a6a0744b")
    Observable<ProgrameListBean> getShowList(@Query("channelId") String channelId, @Query("edate") String edate);

}
