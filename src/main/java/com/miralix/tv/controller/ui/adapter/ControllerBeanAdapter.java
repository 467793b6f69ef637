/*
 * Lists saved ControllerBean remotes in a RecyclerView and, in delete mode, lets each row remove
 * its remote. setShowMode flips isDelete and rebinds all rows, so onBindViewHolder shows or hides
 * the delete icon. The icon's click deletes the bean from the database and drops it from the
 * shared list. It then opens the main activity when none remain, or switches the IR sender to the
 * first remaining bean if the deleted one was current.
 */
package com.miralix.tv.controller.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerMainActivity;
import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;

import java.util.List;

public class ControllerBeanAdapter extends RecyclerView.Adapter<ControllerBeanAdapter.ViewHolder> {
    private Context mContext;
    private List<ControllerBean> beanList;
    /**
     * setShowMode changes this and then rebinds every row, so the delete icons follow at once.
     */
    boolean isDelete;

    public ControllerBeanAdapter(Context context, List<ControllerBean> lists) {
        this.mContext = context;
        this.beanList = lists;
    }

    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_controller_bean_layout, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    public ControllerBean getItem(int p) {
        return beanList.get(p);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final ControllerBean bean = beanList.get(position);
        viewHolder.tvName.setText(bean.getBname());
        viewHolder.imDelete.setVisibility(isDelete ? View.VISIBLE : View.GONE);
    }

    //获取数据的数量
    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imDelete;

        ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.cbean_tx);
            imDelete = (ImageView) view.findViewById(R.id.cbean_delete);
            imDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's adapter position is shifted down by one before indexing beanList;
                    // a result of -1 means there is no entry to remove, and the click is ignored.
                    int p = getAdapterPosition() - 1;
                    if (p != -1) {
                        // The bean is read before removal so its id can still be checked against
                        // the current controller afterwards.
                        final ControllerBean bean = beanList.get(p);
                        ControllerDBDao.getInstance(ControllerApplication.getDatabaseHelper().getReadableDatabase()).deleteController(bean.getId());
                        beanList.remove(p);
                        notifyDataSetChanged();
                        // With no remotes left, the main activity is started with a fixed area
                        // string instead of a replacement being chosen.
                        if(beanList.size()==0){
                            ControllerMainActivity.startControllerMainActivity(mContext, "北京|北京|朝阳区");
                        }else{
                            if (IRControlSendUtil.getInstances(mContext).isCurrentCbean(bean.getId())) {
                                IRControlSendUtil.getInstances(mContext).changeController(beanList.get(0));
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Refills the held list in place; boxList must be a different list object, because the held
     * list is cleared first.
     */
    public void setBeanList(List<ControllerBean> boxList) {
        beanList.clear();
        beanList.addAll(boxList);
        notifyDataSetChanged();
    }

    public void setShowMode(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }
}
