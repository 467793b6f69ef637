/*
 * Shows discovered LelinkServiceInfo devices in a RecyclerView, one row per device with getName()
 * in the operater_tx text of item_operater_layout. The caller's list object is held, not copied;
 * setStbList clears and refills it and notifies the view, and getItem returns the device at a
 * clicked position.
 */
package com.miralix.tv.controller.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public class SmartBoxAdapter extends RecyclerView.Adapter<SmartBoxAdapter.ViewHolder> {
    private Context mContext;
    private List<LelinkServiceInfo> infoList;

    public SmartBoxAdapter(Context context,List<LelinkServiceInfo> lists) {
        this.mContext = context;
        this.infoList=lists;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_operater_layout, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * The index must lie within the held list, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public LelinkServiceInfo getItem(int p){
        return infoList.get(p);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final LelinkServiceInfo info = infoList.get(position);
        viewHolder.tvName.setText(info.getName());
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName= (TextView) view.findViewById(R.id.operater_tx);
        }
    }


    /**
     * Takes LelinkServiceInfo devices; the held list is cleared first, so boxList must be a
     * different object or the list ends up empty.
     */
    public void setStbList(List<LelinkServiceInfo> boxList) {
        infoList.clear();
        infoList.addAll(boxList);
        notifyDataSetChanged();
    }
}
