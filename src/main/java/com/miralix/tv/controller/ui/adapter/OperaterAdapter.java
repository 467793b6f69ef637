/*
 * Shows SpList.Sp entries in a RecyclerView, each row giving the entry's spName in the operater_tx
 * text of item_operater_layout, the same row layout the set-top box adapter uses. The adapter
 * holds the caller's list object itself: setSpList clears and refills it, then notifies the view,
 * and getItem maps a clicked position back to its entry.
 */
package com.miralix.tv.controller.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.kookong.app.data.SpList;

import java.util.List;

public class OperaterAdapter extends RecyclerView.Adapter<OperaterAdapter.ViewHolder> {
    private Context mContext;
    private List<SpList.Sp> spList;

    public OperaterAdapter(Context context,List<SpList.Sp> lists) {
        this.mContext = context;
        this.spList=lists;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_operater_layout, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    public SpList.Sp getItem(int p){
        return spList.get(p);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final SpList.Sp sp = spList.get(position);
        viewHolder.tvName.setText(sp.spName);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return spList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            tvName= (TextView) view.findViewById(R.id.operater_tx);
        }
    }


    /**
     * The held list is cleared before copying, so passing that same list object here leaves it
     * empty.
     */
    public void setSpList(List<SpList.Sp> boxList) {
        spList.clear();
        spList.addAll(boxList);
        notifyDataSetChanged();
    }
}
