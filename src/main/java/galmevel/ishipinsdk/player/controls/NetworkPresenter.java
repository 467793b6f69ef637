/*
 * Tracks network state for the player and decides how playback resumes. getNet sorts the current
 * connection into the isHasNet and isMobileNet flags. updateNetworkHint registers for network
 * changes only for non-local channels, and each change is forwarded to the fragment.
 * setStartTimeByHistory marks whether the channel is local, then either resumes directly or posts
 * a history query. The resume dialog starts playback from either button. onDestroy unregisters the
 * listener and clears the fragment.
 */
package galmevel.ishipinsdk.player.controls;

import android.content.DialogInterface;

import galmevel.bean.PlayHistoryEntity;
import galmevel.event.HistoryEventPoster;
import galmevel.history.PlayHistoryController;
import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.ui.CustomDialog;
import galmevel.model.util.ResourceIdResolver;
import galmevel.mplayer.control.VideoControlView;
import galmevel.network.ChannelTypes;
import galmevel.network.ChannelTypes.NetType;
import galmevel.network.NetworkStateListener;

public class NetworkPresenter implements NetworkStateListener
{
	private static final String TAG = PlayerFragment.class.getSimpleName();
	private boolean isLocal = false;
	private PlayerFragment fragment;
	private ResourceIdResolver mIdRetriever;
	private boolean isHasNet;
	private boolean isMobileNet;
	private VideoItem mChannel;
	private CustomDialog mPlayProgressDialog;

	public NetworkPresenter(PlayerFragment playerFragment)
	{
		this.fragment = playerFragment;
		this.mIdRetriever = ResourceIdResolver.getInstance(fragment
				.getActivity());
	}

	/**
	 * The dialog cannot be cancelled by back or by an outside touch, so one of its two buttons
	 * must be chosen. Its message joins the "from" string, the saved time formatted by
	 * stringForReplayTime, and the resume string.
	 */
	private void showSetPlayProgressDialog(final int currentTime,
			final int totalTime, final VideoControlView videoControlView)
	{
		int layoutId = mIdRetriever.execute("layout",
				"galmevel_alert_dialog_for_player");
		int messageId = mIdRetriever.execute("id", "message");
		int titleId = mIdRetriever.execute("id", "alertTitle");
		int styleId = mIdRetriever.execute("style", "customDialog");
		mPlayProgressDialog = new CustomDialog(fragment.getActivity(), layoutId, messageId,
				titleId, styleId, false)
		.setTitleText(
				fragment.getString(mIdRetriever.execute("string",
						"galmevel_downloading_alert")))
				.setMessage(
						fragment.getString(mIdRetriever.execute("string",
								"galmevel_from"))// "从"
								+ PlayHistoryController.stringForReplayTime(currentTime) + fragment
								.getString(mIdRetriever.execute("string",
										"galmevel_resume_play"))).setCancelableFlag(false)
				.setPositiveButton(mIdRetriever.execute("id", "btn_positive"),
						fragment.getString(mIdRetriever.execute("string",
								"galmevel_confirm")), new DialogInterface
								.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						
						// Confirm applies the saved current and total time before starting; cancel
						// starts without them. Both then show the delay reminder.
						fragment.setStartTime(currentTime, totalTime);
						videoControlView.start(fragment.getCurrentProgress());
						fragment.showNetDelayRemindView();
					}
				}).setNegativeButton(mIdRetriever.execute("id", "btn_negative"),
						fragment.getString(mIdRetriever.execute("string",
								"galmevel_cancel")), new DialogInterface
								.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						videoControlView.start(fragment.getCurrentProgress());
						fragment.showNetDelayRemindView();
					}
				});
		mPlayProgressDialog.setCanceledOnTouchOutside(false);
		mPlayProgressDialog.show();
	}

	public void finishActivity()
	{
		fragment.getActivity().finish();
	}

	public boolean getIsHasNet()
	{
		return isHasNet;
	}

	public boolean getIsLocal()
	{
		return isLocal;
	}

	public boolean getIsMobileNet()
	{
		return isMobileNet;
	}

	public void getNet()
	{
		// isMobileNet is reset first, so only a 2G, 3G or 4G result sets it. No network clears
		// isHasNet, and every other type counts as having network.
		isMobileNet = false;
		switch (ChannelTypes.isConnected(fragment.getActivity()))
		{
		case NET_2G:
		case NET_3G:
		case NET_4G:
			isMobileNet = true;
			isHasNet = true;
			break;
		case NET_NO:
			isHasNet = false;
			break;
		default:
			isHasNet = true;
			break;
		}
	}

	public CustomDialog getPlayProgressDialog()
	{
		// Returns null until the dialog has been shown once.
		if (mPlayProgressDialog != null)
		{
			return mPlayProgressDialog;
		}
		return null;
	}

	public void onDestroy()
	{
		ChannelTypes.getInstance(fragment.getActivity())
				.removeOnNetworkStateListener(this);
		fragment = null;
	}

	@Override
	public void onNetworkState(NetType type)
	{
		fragment.onNetworkState(type);
	}

	public void setChannels(VideoItem channel)
	{
		this.mChannel = channel;

	}

	public void setIsHasNet(boolean b)
	{
		isHasNet = b;
	}

	public void setIsMobileNet(boolean b)
	{
		isMobileNet = b;
	}

	public void setStartTimeByHistory(VideoItem ch, boolean isMobileNet,
			boolean hasNet)
	{
		int channelId = ch.getId();
		int channelType = ch.getType();
		PlayHistoryEntity historyEntity;
		String channelGeneralType = ChannelTypes
				.getTheChannelType(fragment.getActivity());

		historyEntity = new PlayHistoryEntity(ch);
		// channel types 81 and 82 are local videos
		historyEntity
				.setChannelType(((channelType == ResItem.TYPE_LOCAL_VIDEO) || (channelType == ResItem.TYPE_LOCAL_AUDIO)) ? ChannelTypes.ChannelType.LOCAL_TYPE
						.name() : channelGeneralType);
		// isLocal is true only when the type above was set to LOCAL_TYPE, that is for local video
		// and audio; other channels get the general type from ChannelTypes.
		isLocal = historyEntity.getChannelType().equals(
				ChannelTypes.ChannelType.LOCAL_TYPE.toString());
		// On a connected mobile network the fragment resumes at once without a history lookup.
		// Otherwise a query for the saved entry is posted, tagged with TAG.
		if (isMobileNet && hasNet)
		{
			 fragment.resumeStart();
		}
		else
		{
			HistoryEventPoster.getInstance().postQuery1HistorybyidandTypeRequest(historyEntity, TAG);
		}
	}

	public void updateNetworkHint()
	{
		// For local channels the listener is removed and no hint is refreshed. Other channels
		// refresh the hint with the current type and register for later changes.
		if ((ResItem.TYPE_LOCAL_AUDIO == mChannel.getType())
				|| (ResItem.TYPE_LOCAL_VIDEO == mChannel.getType()))
		{
			ChannelTypes.getInstance(fragment.getActivity())
					.removeOnNetworkStateListener(this);
		}
		else
		{
			NetType type = ChannelTypes.isConnected(fragment.getActivity());
			fragment.refreshNetworkHintTextViewId(type);
			ChannelTypes.getInstance(fragment.getActivity())
					.addOnNetworkStateListener(this);
		}

	}
}
