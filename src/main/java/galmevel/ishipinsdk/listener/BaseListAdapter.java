/*
 * Base adapter that holds a list of items and exposes their count and elements to the list view;
 * subclasses build the rows with mInflater and mContext.
 */
package galmevel.ishipinsdk.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Shows these items; null shows none. */
    public void setData(List<T> data) {
        // The given list is kept, not copied, so later changes to it show after the next
        // notifyDataSetChanged; null becomes an empty list so getCount never fails.
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the data changes.
        return position;
    }
}
