/*
 * Loads the full episode list of the current channel's series for the player. initNextSeriesView
 * registers this presenter with the CMS request controller and requests all pages for a Series
 * built from the channel's series id. responseSerie keeps the result only when its tag is
 * PlayerFragment.TAG, and getSeries returns null until then. onDestroy removes the listener only
 * if a request was made.
 */
package galmevel.ishipinsdk.player.controls;

import galmevel.bean.SearchSession;
import galmevel.manager.CmsRequestController;
import galmevel.manager.callback.search.SerieResponseListener;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.model.Series;
import galmevel.model.VideoItem;

public class SeriesPresenter implements SerieResponseListener
{
	private PlayerFragment fragment;
	private VideoItem mChannel;
	private Series mSeries;
	private CmsRequestController mCmsRequestController;

	public SeriesPresenter(PlayerFragment playerFragment, VideoItem channel)
	{
		this.fragment = playerFragment;
		this.mChannel = channel;
	}

	public Series getSeries()
	{
		return mSeries;
	}

	public void initNextSeriesView()
	{
		mCmsRequestController = CmsRequestController
				.getInstance(fragment.getActivity());
		mCmsRequestController
				.setRequestSeriesListener(this);
		SearchSession session = new SearchSession();
		session.setResItem(new Series(mChannel.getSeriesID()));
		session.setSeriesAllPage(true);
		mCmsRequestController.requestSeriesAllPagesCMS(
				session,
				PlayerFragment.TAG);
	}

	public void onDestroy()
	{
		if (mCmsRequestController != null)
		{
			mCmsRequestController
					.removeRequestSeriesListener(this);
		}
		fragment = null;
	}

	@Override
	public void responseSerie(Series series, String tag)
	{
		if (PlayerFragment.TAG.equals(tag))
		{
			mSeries = series;
		}
		
	}
}
