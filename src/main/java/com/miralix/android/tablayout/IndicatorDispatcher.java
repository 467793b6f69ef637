/*
 * Turns ViewPager scroll callbacks into per-index enter and leave percentages plus select and
 * deselect events for an IndicatorListener. The owner sets itemCount first, which clears all
 * stored state, then feeds in the scroll state, the current index and onPageScrolled calls.
 * leavePercents records the last leave amount per index (an enter of p stores 1 - p), and
 * selectedStates holds true for indices already sent onDeselected; both are used to skip repeated
 * events.
 */
package com.miralix.android.tablayout;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class IndicatorDispatcher {
	private int itemCount;
	private int currentIndex;
	private int scrollState;
	private int lastIndex;
	private float lastPosition;
	private IndicatorListener listener;
	private SparseBooleanArray selectedStates = new SparseBooleanArray();
	private SparseArray<Float> leavePercents = new SparseArray<Float>();
	private boolean followTouch;

	private void dispatchEnter(int index, float enterPercent, boolean leftToRight, boolean force) {
		// Outside follow-touch mode, only the current page, user drags or forced calls produce
		// enter events.
		if(followTouch || index == currentIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING || force){
			if(listener != null){
				listener.onEnter(index, itemCount, enterPercent, leftToRight);
			}
			leavePercents.put(index, 1f-enterPercent);
		}
	}
	
	private void dispatchLeave(int index, float leavePercent, boolean leftToRight, boolean force) {
		// Leave events also go to the previous page and to neighbours of the current page that are
		// not yet fully left.
		if(followTouch || index == lastIndex || scrollState == ViewPager.SCROLL_STATE_DRAGGING ||
				(index == currentIndex-1 || index == currentIndex+1) && leavePercents.get(index, 0f) != 1f ||
				force){
			if(listener != null){
				listener.onLeave(index, itemCount, leavePercent, leftToRight);
			}
			leavePercents.put(index, leavePercent);
		}
	}

	private void dispatchSelect(int index) {
		if(listener != null){
			listener.onSelected(index, itemCount);
		}
		selectedStates.put(index, false);
	}

	private void dispatchDeselect(int index) {
		if(listener != null){
			listener.onDeselected(index, itemCount);
		}
		selectedStates.put(index, true);
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setCurrentIndex(int currentIndex) {
		lastIndex = this.currentIndex;
		this.currentIndex = currentIndex;
		dispatchSelect(this.currentIndex);
		for(int i=0; i<itemCount;i++){
			if(i != this.currentIndex && !selectedStates.get(i)){
				dispatchDeselect(i);
			}
		}
	}
	
	public void onPageScrolled(int position,float positionOffset,int positionOffsetPxiels){
		float currentPosition = position+positionOffset;
		// Direction comes from comparing with the previous call's position, which starts at 0.
		boolean leftToRight = lastPosition <= currentPosition;
		if(scrollState != ViewPager.SCROLL_STATE_IDLE){
			if(currentPosition == lastPosition){
				return ;
			}
			int leftIndex = position;
			int rightIndex = position+1;
			boolean isLeave = true;
			// Offset 0 while moving right means the pager just landed on a page, e.g. 1.9 to 2.0:
			// pages 1 and 2 are the pair and both get percent 1 through reversePercent.
			if(positionOffset == 0 && leftToRight){
				leftIndex = position-1;
				rightIndex = position;
				isLeave = false;	//已向右滑到新页面
			}
			for(int i=0;i<itemCount;i++){//离开的都设为已经离开100%
				if(i != leftIndex && i != rightIndex && leavePercents.get(i, 0f) !=1f){
					dispatchLeave(i, 1f, leftToRight, true);
				}
			}
			if(isLeave){
				// Going from 1.1 to 1.3, page 1 leaves 0.3 and page 2 enters 0.3; going back from
				// 1.5 to 1.3, reversePercent is 0.7, so page 2 leaves 0.7 and page 1 enters 0.7.
				if(leftToRight){
					dispatchLeave(leftIndex, positionOffset, true, false);	//离开左边的进度
					dispatchEnter(rightIndex, positionOffset, true, false);	//进入右边的进度
				}else{
					float reversePercent = 1f - positionOffset;
					dispatchLeave(rightIndex, reversePercent, false, false);//离开右边的进度
					dispatchEnter(leftIndex, reversePercent, false, false);	//进入左边的进度
				}
			}else{//左出右进
				float reversePercent = 1f - positionOffset;
				dispatchLeave(leftIndex, reversePercent, true, false);//离开左边
				dispatchEnter(rightIndex, reversePercent, true, false);  //进入右边
			}
		}else{
			//IDLE状态直接进入currentIndex状态
			for(int i=0;i<itemCount;i++){
				if(i != currentIndex){
					if(!selectedStates.get(i)){
						dispatchDeselect(i);
					}
					if(leavePercents.get(i, 0f) !=1f){
						dispatchLeave(i, 1f, false, true);
					}
				}
			}
			// Forced so the current page is fully entered even when the filters in dispatchEnter
			// would drop the event.
			dispatchEnter(currentIndex, 1f, false, true);
			dispatchSelect(currentIndex);
		}
		lastPosition = currentPosition;
	}
	
	
	public interface IndicatorListener{
		void onEnter(int index,int itemCount,float enterPercent,boolean leftToRight);
		void onLeave(int index,int itemCount,float leavePercent,boolean leftToRight);
		void onDeselected(int index,int itemCount);
		void onSelected(int index,int itemCount);
	}


	public void setListener(IndicatorListener listener) {
		this.listener = listener;
	}
	public void setFollowTouch(boolean followTouch) {
		this.followTouch = followTouch;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}
	public int getScrollState() {
		return scrollState;
	}

	/**
	 * Clearing both maps resets every index to not deselected and not left, so the next idle
	 * scroll sends full deselect and leave events again.
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
		selectedStates.clear();
		leavePercents.clear();
	}
}
