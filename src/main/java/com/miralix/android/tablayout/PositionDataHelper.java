/*
 * Returns the PositionData for a tab index, extrapolating positions for indices beyond either end
 * of the list.
 */
package com.miralix.android.tablayout;

import android.annotation.TargetApi;
import android.os.Build;

import com.miralix.android.tablayout.builtin.common.model.PositionData;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PositionDataHelper {
	public static PositionData getPositionData(List<PositionData> positionDatas,int index){
		if(index>=0 && index<=positionDatas.size() -1){
			return positionDatas.get(index);
		}
		PositionData result = new PositionData();
		int reference = 0;
		int offset = 0;
		// Out-of-range indices copy the first or last entry and shift it horizontally by whole
		// widths of that entry: with the first entry at left 0 and width 100, index -2 gives left
		// -200. The list must be non-empty for this path.
		if(index < 0){
			reference = 0;
			offset = index;
		}else{
			reference = positionDatas.size() -1;
			offset = index - reference;
		}
		PositionData ref = positionDatas.get(reference);
		PositionData next = positionDatas.get(reference);
		result.left  = ref.left + offset * next.width();
		result.top = ref.top;
		result.right  = ref.right + offset * next.width();
		result.bottom = ref.bottom;
		result.contentLeft  = ref.contentLeft + offset * next.width();
		result.contentTop = ref.contentTop;
		result.contentRight  = ref.contentRight + offset * next.width();
		result.contentBottom = ref.contentBottom;
		
		return result;
	}
}
