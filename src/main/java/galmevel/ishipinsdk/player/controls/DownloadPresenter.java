/*
 * Controls the player's download button. showOrHideDownloadButton stores the channel name and
 * decides from the channel type whether downloads are offered. It must run before a click, because
 * the click toasts use that stored file name. A click starts a download unless an entity for the
 * channel is already downloaded or downloading, in which case only a message is shown. onDestroy
 * releases the download controller and drops the fragment.
 */
package galmevel.ishipinsdk.player.controls;

import galmevel.bean.DownloadEntity;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.manager.DownloadController;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import java.util.ArrayList;

public class DownloadPresenter
{
	private PlayerFragment fragment;
	private DownloadController mDownloadController;
	private VideoItem mChannel;
	private Boolean isShowDownloadBtn = false;
	private ResourceIdResolver mIdRetriever;
	String mFileName;

	public DownloadPresenter(PlayerFragment playerFragment,
			VideoItem channel)
	{
		this.mIdRetriever = ResourceIdResolver
				.getInstance(playerFragment.getActivity());
		this.fragment = playerFragment;
		this.mChannel = channel;
		mDownloadController = DownloadController
				.init(playerFragment.getActivity());
		mDownloadController.getDownloadedEntities();
	}

	public ArrayList<DownloadEntity> getDownloadEntities()
	{
		return mDownloadController.getDownloadedEntities();
	}

	public boolean getIsShowDownloadBtn()
	{
		return isShowDownloadBtn;
	}

	public void onDestroy()
	{
		if (mDownloadController != null)
		{
			mDownloadController.release();
		}
		fragment = null;
	}

	/**
	 * Visibility here depends only on the overlay and lock state; isShowDownloadBtn is not
	 * consulted.
	 */
	public void onVisibilityChange(boolean overModulesVisible,
			boolean overLocked)
	{
		if (overModulesVisible && !overLocked)
		{
			fragment.showDownloadButton();
		}
		else
		{
			fragment.hideDownloadButton();
		}
	}

	public void performOnClick(int tapedviewId)
	{
		if (tapedviewId == mIdRetriever.execute("id", "button_download"))
		{
			// Membership is tested with fresh DownloadEntity instances, so contains depends on
			// DownloadEntity's equals to match an existing entry for the same channel.
			if (!mDownloadController.getDownloadedEntities().contains(
							new DownloadEntity(mChannel))
					&& !mDownloadController.getDownloadingEntities().contains(
							new DownloadEntity(mChannel)))
			{
				mDownloadController.beginDownloadItem(new DownloadEntity(
						mChannel));
				fragment.toastStrFromPresenter(fragment.getString(mIdRetriever.execute("string",
								"galmevel_start_downloading_video")) + mFileName);
			}
			else
			{
				fragment.toastStrFromPresenter(mFileName
						+ fragment.getString(mIdRetriever.execute("string",
								"galmevel_video_always_downloaded")));
			}
		}
	}

	public void showOrHideDownloadButton()
	{
		// Series and VOD types show the button and live and local types hide it; other types leave
		// both unchanged.
		mFileName = mChannel.getName();
		// channel type codes
		switch (mChannel.getType())
		{
		case ResItem.TYPE_LIVE_VIDEO:
		case ResItem.TYPE_LIVE_AUDIO:
			isShowDownloadBtn = false;
			fragment.hideDownloadButton();
			break;
		case ResItem.TYPE_SERIES:
			isShowDownloadBtn = true;
			fragment.showDownloadButton();
			break;
		case ResItem.TYPE_VOD_VIDEO:
			isShowDownloadBtn = true;
			fragment.showDownloadButton();
			break;
		case ResItem.TYPE_LOCAL_VIDEO:
		case ResItem.TYPE_LOCAL_AUDIO:
			isShowDownloadBtn = false;
			fragment.hideDownloadButton();
			break;
		default:
			break;
		}

	}

}
