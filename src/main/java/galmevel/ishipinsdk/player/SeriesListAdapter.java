/*
 * A list adapter that shows each VideoItem as its 1-based episode number and colors the one at the
 * selected position differently.
 */
package galmevel.ishipinsdk.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galmevel.ishipinsdk.listener.BaseListAdapter;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;
import galmevel.ui.ViewCache;

public class SeriesListAdapter extends BaseListAdapter<VideoItem> {

    /**
     * -1 means no row is highlighted, since list positions start at 0.
     */
    private int mSelectedIndex = -1;
    private ResourceIdResolver mResIdRetriever;
    
    public SeriesListAdapter(Context context) {
        super(context);
        mResIdRetriever = ResourceIdResolver.getInstance(context);
    }
    
    /**
     * 返回当前选中的子集位置
     */
    public int getSelectedPostion(){
        return mSelectedIndex;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        View convertView = contentView;
        TextView tv;
        
        // Recycled rows are reused; a new row is inflated from the named layout only when none is
        // given.
        if (convertView == null) {
            convertView = mInflater.inflate(mResIdRetriever.execute("layout", "galmevel_item_player_serieslist"), parent, false);
        }
        
        tv = (TextView) ViewCache.get(convertView, mResIdRetriever.execute("id", "serieslist_item_textview_title"));
        tv.setText("" + (position + 1));
        
        // The color is set on every bind, in both branches, so a recycled row does not keep the
        // highlight of its earlier position.
        if(mSelectedIndex == position){
            tv.setTextColor(mContext.getResources().getColor(mResIdRetriever.execute("color", "galmevel_player_serieslist_textcolor_selected")));
        } else {
            tv.setTextColor(mContext.getResources().getColor(mResIdRetriever.execute("color", "galmevel_player_serieslist_textcolor_normal")));
        }
        return convertView;
    }
    
    /**
     * 设置选中的子集位置
     * @param position 位置从0开始，不是1
     */
    public void setSelectedPostion(int position){
        // Only stores the index; rows change color the next time getView binds them.
        mSelectedIndex = position;
    }
}
