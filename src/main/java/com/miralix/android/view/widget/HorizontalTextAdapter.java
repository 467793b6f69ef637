/*
 * Turns a list of strings into centred gray TextViews, one per position, with the position itself
 * as item id. The list reference is stored, not copied, so changes to the caller's list appear
 * once the adapter view refreshes.
 */
package com.miralix.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Items of a MiralixHorizontalScrollView row: one TextView per string, in the unselected gray.
 */
public class HorizontalTextAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;

    public HorizontalTextAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; any other view gets a new one.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 10 dp of side padding and half of it on top and bottom: at density 3.0 that is 30 px and
        // 15 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        // The colour is set again on every call, so a recycled view loses any colour given to it
        // elsewhere.
        textView.setTextColor(Color.parseColor("#cccccc"));
        textView.setText(items.get(position));
        return textView;
    }
}
