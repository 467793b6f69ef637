/*
 * Handles the screen lock: it shows or hides the lock image and gives the fragment a touch
 * listener that returns true for every event, so any touch reaching it is consumed.
 */
package galmevel.ishipinsdk.player.controls;

import android.view.MotionEvent;
import android.view.View;

import galmevel.ishipinsdk.player.PlayerFragment;

public class InterceptTouchPresenter
{
	private View.OnTouchListener mInterceptTouchListener;
	private PlayerFragment fragment;

	public InterceptTouchPresenter(PlayerFragment playerFragment)
	{
		this.fragment = playerFragment;
		mInterceptTouchListener = new InterceptTouchListener();
	}

	public void ifShowLockImgvi(boolean overLocked)
	{
		if (overLocked)
		{
			fragment.showLockImgvi();
		}
		else
		{
			fragment.hideLockImgvi();
		}

	}

	public void onDestroy()
	{
		fragment = null;
	}

	/**
	 * Hands the lock state and the consuming listener to the fragment together.
	 */
	public void performOnClick(boolean overLocked)
	{
		fragment.setSelectImgvi(overLocked, mInterceptTouchListener);
	}

	private class InterceptTouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			return true;
		}

	}
}
