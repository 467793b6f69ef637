/*
 * Shows a list of StbList.Stb entries in a RecyclerView, one row per entry with its bname in the
 * operater_tx text of item_operater_layout. The adapter keeps the list object it is given rather
 * than a copy, so setStbList refills that same list in place and notifies the view, and getItem
 * maps a clicked position back to its entry.
 */
package com.miralix.tv.controller.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.kookong.app.data.StbList;

import java.util.List;

public class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.ViewHolder> {
    private Context mContext;
    private List<StbList.Stb> stbList;

    public BoxAdapter(Context context,List<StbList.Stb> lists) {
        this.mContext = context;
        this.stbList=lists;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_operater_layout, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    public StbList.Stb getItem(int p){
        return stbList.get(p);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final StbList.Stb stb = stbList.get(position);
        viewHolder.tvName.setText(stb.bname);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return stbList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.operater_tx);
        }
    }


    /**
     * The held list is cleared before copying, so boxList must be a different list object; passing
     * the held list itself leaves it empty.
     */
    public void setStbList(List<StbList.Stb> boxList) {
        stbList.clear();
        stbList.addAll(boxList);
        notifyDataSetChanged();
    }
}
