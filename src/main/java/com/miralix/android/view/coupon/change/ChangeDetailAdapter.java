/*
 * Renders balance records in a RecyclerView, one row per MoneyListBean, showing its detail text,
 * its formatted creation time and its amount. Rows of type 1 show the amount as income with a plus
 * sign, and rows of type 2 show it as spending with a minus sign. The adapter keeps its own list:
 * setItems replaces the contents and addItems appends to them, and each is followed by a full
 * data-set refresh.
 */
package com.miralix.android.view.coupon.change;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.coupon.change.bean.ChangeDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChangeDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Owned by the adapter; callers' lists are copied in and their references are never kept.
     */
    List<ChangeDetailBean.MoneyListBean> items = new ArrayList<>();


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView timeText;
        private TextView symbolText;
        private TextView symbol2Text;
        private TextView spendText;
        private TextView incomeText;
        private LinearLayout spendLayout;
        private LinearLayout incomeLayout;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_change_name);
            timeText = (TextView) view.findViewById(R.id.tv_change_time);
            symbolText = (TextView) view.findViewById(R.id.tv_symbol);
            symbol2Text = (TextView) view.findViewById(R.id.tv_symbol2);
            spendText = (TextView) view.findViewById(R.id.tv_spend_num);
            incomeText = (TextView) view.findViewById(R.id.tv_income_num);
            spendLayout = (LinearLayout) view.findViewById(R.id.ll_spend);
            incomeLayout = (LinearLayout) view.findViewById(R.id.ll_income);

        }
    }

    /**
     * Turns a Unix time in seconds, given as a decimal string, into text in the given pattern
     * using the default time zone. Null, empty or the literal text "null" yield an empty string,
     * and a null or empty pattern falls back to year-month-day hours:minutes:seconds. Appending
     * "000" multiplies by 1000 to get milliseconds, so "1500000000" becomes 1500000000000. A
     * non-numeric time throws NumberFormatException from Long.valueOf.
     */
    public static String formatTime(String time, String format) {

        if (time == null || time.isEmpty() || time.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String dateStr = time + "000";
        long lcc_time = Long.valueOf(dateStr);
        Date data = new Date(lcc_time);
        return formatter.format(data);
    }

    public ChangeDetailAdapter(Context context) {
        this.context = context;
    }


    @NonNull
    public ChangeDetailAdapter.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with its parent (not attached), so the item root's layout_ attributes apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_change_detail, parent, false);
        final ChangeDetailAdapter.ViewHolder viewHolder = new ChangeDetailAdapter.ViewHolder(view);
        return viewHolder;
    }

    public void bindItemHolder(@NonNull ChangeDetailAdapter.ViewHolder holder, int position) {
        ChangeDetailBean.MoneyListBean bean = items.get(position);
        holder.nameText.setText("" + bean.getDetail());
        // createTime is taken as milliseconds and cut to whole seconds, because formatTime expects
        // seconds. For example, "1500000000123" gives "1500000000", which formatTime turns back
        // into 1500000000000 ms. A null or non-numeric createTime throws here.
        String seconds=""+Long.parseLong(bean.getCreateTime())/1000;
        String time= formatTime(seconds,"yyyy-MM-dd HH:mm:ss");
        holder.timeText.setText(time);

        // The type must be numeric text. Only 1 and 2 change the row; any other value leaves its
        // views as they were.
        int type=Integer.parseInt(bean.getType());
        String amount=bean.getAmount();
        // Income: hide the spend block, then show the income block with the amount and a plus sign
        // in the same color.
        if (type==1){
            holder.spendLayout.setVisibility(View.GONE);
            holder.incomeLayout.setVisibility(View.VISIBLE);
            holder.incomeText.setText(amount);
            holder.incomeText.setTextColor(context.getResources().getColor(R.color.color_test1));
            holder.symbol2Text.setText("+");
            holder.symbol2Text.setTextColor(context.getResources().getColor(R.color.color_test1));
        }else if (type==2){
            // Spending: the amount and a full-width minus sign are shown in black, and the income
            // block is hidden.
            holder.spendText.setText(amount);
            holder.spendText.setTextColor(context.getResources().getColor(R.color.black));
            holder.symbolText.setText("－");
            holder.symbolText.setTextColor(context.getResources().getColor(R.color.black));
            holder.spendLayout.setVisibility(View.VISIBLE);
            holder.incomeLayout.setVisibility(View.GONE);
        }

    }


    //设置数据
    public void setItems(List<ChangeDetailBean.MoneyListBean> items) {
        // Clears and refills the existing list instead of swapping the reference, which keeps the
        // caller's list out of the adapter. A null argument throws from addAll.
        List<ChangeDetailBean.MoneyListBean> cacheItems = this.items;
        cacheItems.clear();
        cacheItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page with no de-duplication, so loading the same page twice lists its
     * records twice.
     */
    public void addItems(List<ChangeDetailBean.MoneyListBean> items) {
        List<ChangeDetailBean.MoneyListBean> cacheItems = this.items;
        cacheItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own ViewHolder is ever created by onCreateViewHolder, so this cast
        // holds.
        bindItemHolder((ChangeDetailAdapter.ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
