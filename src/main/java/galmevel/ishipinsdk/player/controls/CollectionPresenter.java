/*
 * Drives the player's collect button: it shows or hides it by channel type, asks the shared
 * collection manager whether the current item is collected, and adds or deletes it on click. The
 * constructor registers an inner listener. Each query carries TAG, and the listener ignores other
 * tags, then stores isCollected and sets the button's selected state. queryIfCollected builds the
 * item that clicks act on, so it must run before performOnClick. onDestroy unregisters the
 * listener, releases the manager and drops the fragment.
 */
package galmevel.ishipinsdk.player.controls;

import android.view.View;

import galmevel.ishipinsdk.player.PlayerFragment;
import galmevel.manager.CollectionManager;
import galmevel.manager.callback.collection.CollectionSimpleListener;
import galmevel.bean.CollectionItem;
import galmevel.model.ResItem;
import galmevel.model.ResItemFactory;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

public class CollectionPresenter {
	
	/**
	 * Sent with every queryById; the listener accepts only results carrying this tag.
	 */
	private static final String TAG = PlayerFragment.class.getSimpleName();
	private ResourceIdResolver mIdRetriever;
	private CollectionManager mCollectionController;
	private PlayerFragment fragment;
	private CollectionSimpleListener mColSimpleInfoListener;
	private ResItem mGalmevelResItem;
	private boolean isCollected;
	/**
	 * Kept from initCollectionBtn so onVisibilityChange never reshows the button for types that
	 * hide it.
	 */
	private boolean isShowCollectionBtn = false;
	private VideoItem mChannel;
	
	public boolean getIsShowCollectionButton() {
		return isShowCollectionBtn;
	}

	public CollectionPresenter(PlayerFragment playerFragment) {
		this.fragment = playerFragment;
		this.mCollectionController = CollectionManager
				.getInstance(playerFragment.getActivity()
						.getApplicationContext());
		this.mIdRetriever = ResourceIdResolver.getInstance(playerFragment
				.getActivity());

		mColSimpleInfoListener = new CollectionInfoListener();
		mCollectionController
				.setCollectionSimpleInfoListener(mColSimpleInfoListener);
	}

	/**
	 * Any type other than the listed local, live, series and VOD codes leaves both the flag and
	 * the button unchanged.
	 */
	public void initCollectionBtn(VideoItem channel) {
		// channel type codes
		switch (channel.getType()) {
		case ResItem.TYPE_LOCAL_VIDEO:
		case ResItem.TYPE_LOCAL_AUDIO:
			isShowCollectionBtn = false;
			fragment.hideCollectionBtn();
			break;
		case ResItem.TYPE_LIVE_VIDEO:
		case ResItem.TYPE_LIVE_AUDIO:
		case ResItem.TYPE_SERIES:
		case ResItem.TYPE_VOD_VIDEO:
			isShowCollectionBtn = true;
			fragment.showCollectionBtn();
			break;
		default:
			break;
		}

	}

	public void onCreate() {

	}

	public void onDestroy() {
		if (mCollectionController != null) {
			mCollectionController
					.removeCollectionSimpleInfoListener(mColSimpleInfoListener);
			mCollectionController.release();
		}
		fragment = null;
	}

	public void onVisibilityChange(boolean overModulesVisible,
			boolean overLocked) {
		if (overModulesVisible && isShowCollectionBtn && !overLocked) {
			fragment.showCollectionBtn();
		} else {
			fragment.hideCollectionBtn();
		}
	}

	/**
	 * A click toggles the state, then re-queries so the listener refreshes isCollected and the
	 * button. The success toast appears only on add. queryIfCollected must run first to set
	 * mGalmevelResItem.
	 */
	public void performOnClick(View tapedview) {
		if (tapedview.getId() == mIdRetriever.execute("id",
				"button_collect")) {
			if (isCollected) {
				mCollectionController.deleteById(mGalmevelResItem);
			} else {
				mCollectionController.addOneCollection(mGalmevelResItem);
				fragment.toastStrIdFromPresenter("galmevel_collected_success");
			}
			mCollectionController.queryById(mGalmevelResItem, TAG);
		}
	}

	private class CollectionInfoListener implements CollectionSimpleListener {

		@Override
		public void updateCollectionSimpleInfo(CollectionItem item, String tag) {
			if (TAG.equals(tag)) {
				// A null item means not collected. Otherwise the item matches when its id equals
				// the channel id or the channel's series id, because episodes are queried through
				// their series.
				isCollected = (item == null) ? false : (item.getResItem()
						.getId() == mChannel.getId())
						|| (item.getResItem().getId() == mChannel
								.getSeriesID());
				fragment.setSelectCollectionBtn(isCollected);
			}
		}
	}

	public void queryIfCollected(VideoItem channel) {
		this.mChannel = channel;
		// A series id above zero means an episode. A series-type item is built from the series id,
		// name and images, so an episode with series id 12 is queried and collected as series 12.
		if (channel.getSeriesID() > 0) {
			mGalmevelResItem = ResItemFactory.createGalmevelResItem(
					ResItem.TYPE_SERIES, channel.getSeriesID());
			mGalmevelResItem.setSeriesName(channel.getSeriesName());
			mGalmevelResItem.setBackgroundImageUrl(channel
					.getBackgroundImageUrl());
			mGalmevelResItem.setLogoUrl(channel.getLogoUrl());
			mGalmevelResItem.setName(channel.getSeriesName());

			mCollectionController.queryById(mGalmevelResItem, TAG);
		} else {
			mGalmevelResItem = channel;
			mCollectionController.queryById(channel, TAG);
		}
	}
}
