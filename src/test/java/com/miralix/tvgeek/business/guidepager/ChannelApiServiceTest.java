/*
 * Robolectric test that starts the StubServer and reads the guide base URL from the
 * tvgeek_guide_base string resource. It then asks ChannelApiService for page 1 of the "体育" genre
 * and checks the total and the programme titles in order.
 */
package com.miralix.tvgeek.business.guidepager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.bean.GuideListBean;
import com.miralix.tvgeek.common.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The TV guide's programme list, asked through the guide service at the tvgeek_guide_base setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelApiServiceTest {

    @Test
    public void theGuideListHoldsTheProgrammesOfTheGenre() {
        StubServer.start();
        String base = RuntimeEnvironment.getApplication().getString(R.string.tvgeek_guide_base);
        // The explicit base URL sends this service to the guide host instead of RetrofitManager's
        // default.
        GuideListBean bean = RetrofitManager.createService(ChannelApiService.class, base)
                .getGuideList("体育", 1).blockingFirst();
        List<String> titles = new ArrayList<>();
        // Titles are collected in reply order, so the string comparison below also checks the
        // order.
        for (GuideListBean.ObjsBean o : bean.getObjs()) {
            titles.add(o.getTitle());
        }
        assertEquals(2, bean.getTotal_numb());
        assertEquals("[Football Tonight, Tennis Open]", titles.toString());
    }
}
