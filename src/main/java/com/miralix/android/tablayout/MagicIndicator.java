/*
 * FrameLayout that hosts a PagerNavigator and forwards ViewPager page callbacks to it, ignoring
 * them while no navigator is set.
 */
package com.miralix.android.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miralix.android.tablayout.navigator.PagerNavigator;

public class MagicIndicator extends FrameLayout{
	private PagerNavigator navigator;
	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MagicIndicator(Context context) {
		super(context);
	}
	
	public void onPageSelected(int position){
		if(navigator != null){
			navigator.onPageSelected(position);
		}
	};

	public void onPageScrolled(int position,float positionOffset,int positionOffsetPxiels){

		if(navigator != null){
			navigator.onPageScrolled(position, positionOffset, positionOffsetPxiels);
		}
	};
	
	public void onPageScrollStateChanged(int state){

		if(navigator != null){
			navigator.onPageScrollStateChanged(state);
		}
	};

	public PagerNavigator getNavigator() {
		return navigator;
	}

	public void setNavigator(PagerNavigator navigator) {
		// Setting the same navigator again does nothing, so it is not detached and re-attached.
		if(this.navigator == navigator){
			return ;
		}
		if(this.navigator != null){
			this.navigator.onDetach();
		}
		this.navigator = navigator;
		
		removeAllViews();
		// Only a navigator that is a View is added, filling the layout, and gets onAttach; any
		// other navigator is stored and still receives page callbacks.
		if(this.navigator instanceof View){
			FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView((View) this.navigator,params);
			this.navigator.onAttach();
		}
		
	}
}
