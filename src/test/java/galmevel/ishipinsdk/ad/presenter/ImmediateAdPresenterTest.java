/*
 * Checks that ImmediateAdPresenter makes a PauseAdView open the ad's weburl in AdvertiseActivity
 * when clicked, and that an ad whose weburl is not an http page opens nothing. Ads are fed
 * straight into onRequestResult, so no request is made, and the helper builds an AdEntity that has
 * only its weburl set.
 */
package galmevel.ishipinsdk.ad.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import galmevel.bean.AdEntity;
import galmevel.ishipinsdk.AdvertiseActivity;
import galmevel.ishipinsdk.ad.view.PauseAdView;
import galmevel.model.util.ResourceIdResolver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImmediateAdPresenterTest {

    private AdEntity ad(String weburl) {
        AdEntity ad = new AdEntity();
        ad.setWeburl(weburl);
        return ad;
    }

    @Test
    public void clickedAdOpensItsPageInTheAdBrowser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PauseAdView adView = new PauseAdView(host);
        ImmediateAdPresenter presenter = new ImmediateAdPresenter(adView, host);
        List<AdEntity> ads = new ArrayList<AdEntity>();
        ads.add(ad("http://127.0.0.1:18080/ad/landing.html"));
        presenter.onRequestResult(ads);

        // The first child is the ad image, which takes the clicks.
        adView.getChildAt(0).performClick();
        // Takes the launch queued by the click off the host's shadow; a null here would mean the
        // click started nothing.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/ad/landing.html", started.getStringExtra("url"));

        // The captured intent is fed back in, so the receiving page is tested on exactly the "url"
        // extra the presenter wrote.
        AdvertiseActivity page = Robolectric.buildActivity(AdvertiseActivity.class, started).setup().get();
        // The view id is resolved by type and name through ResourceIdResolver.
        WebView web = page.findViewById(ResourceIdResolver.getInstance(page).execute("id", "advertise_webview_content"));
        assertEquals("http://127.0.0.1:18080/ad/landing.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void adWithoutAnHttpPageOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PauseAdView adView = new PauseAdView(host);
        ImmediateAdPresenter presenter = new ImmediateAdPresenter(adView, host);
        List<AdEntity> ads = new ArrayList<AdEntity>();
        // A market: scheme, so the click must start no activity at all.
        ads.add(ad("market://details?id=x"));
        presenter.onRequestResult(ads);

        adView.getChildAt(0).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
