/*
 * Display operations the ad presenters drive: show or end an ad, pause, resume, show remaining
 * seconds, and handle clicks.
 */
package galmevel.ishipinsdk.ad.view;

import android.view.View;

import galmevel.bean.AdEntity;

public interface AdView {
	public void beginAd(AdEntity ad);

	public void endAd();

	public void pauseAd();

	public void resumeAd();

	public void updateRemainningTime(int time);

	public void setAdOnClickListener(View.OnClickListener onClickListener);

	public void removeAdOnClickListener();
}
