/*
 * Fills a grid with one numbered cell per episode of a series; tapping a cell's title starts the
 * player for that episode. Labels are 1-based, so position 0 shows "1", and a tap sends the
 * VideoItem at that position as the "channel" extra of an intent with the player action and
 * category. The class-level onClick is empty because each title gets its own listener in getView.
 */
package galmevel.ishipinsdk.collection;

import galmevel.ishipinsdk.listener.BaseListAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import galmevel.model.util.ResourceIdResolver;
import galmevel.model.VideoItem;
import galmevel.ui.ViewCache;

/**
 * <p>
 * 系列节目的每一集的GridView的Adapter
 * </p>
 */
public class CollectionSeriesAdapter extends BaseListAdapter<VideoItem> implements View.OnClickListener {

	private ResourceIdResolver mResIdRetriever;
	public CollectionSeriesAdapter(Context context) {
		super(context);
		mResIdRetriever = ResourceIdResolver.getInstance(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(mResIdRetriever.execute("layout","galmevel_item_collection_serieslist"), parent, false);
		}
		TextView tvTitle = (TextView) ViewCache.get(convertView, mResIdRetriever.execute("id","serieslist_item_textview_title"));
		tvTitle.setText((position+1)+"");
		tvTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured at each bind, so a recycled cell's new listener points at
				// the episode it now shows.
				VideoItem channel = mData.get(position);
				Intent it = null;
				if(Build.CPU_ABI.contains("arm")){
					it = new Intent("galmevel.intent.action.activity.ijkplayer");
				} else {
					it = new Intent("galmevel.intent.action.activity.ijkplayer");
				} 
				it.addCategory("galmevel.intent.my_category");
				it.putExtra("channel", channel);
				mContext.startActivity(it);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// 点击事件在getView中为每个条目的标题单独设置
	}
}
