/*
 * Supplies the suggestion rows for the search input's dropdown and colors the typed keyword inside
 * each row. SearchActivity passes new suggestions through setItems and the current text through
 * setHighlightKeyword. The dropdown's filter copies items into originalItems on its first pass
 * after setItems. publishResults then replaces items with the result list, so after filtering,
 * items no longer refers to the list given to setItems.
 */
package com.miralix.android.view.mainpage.serch;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.miralix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索自动联想建议Adapter
 */
public class SearchSuggestAdapter extends BaseAdapter implements Filterable {

    private List<String> items;
    private String highlightKeyword; // 高亮文本
    private SuggestFilter suggestFilter;
    private LayoutInflater inflater;
    private ArrayList<String> originalItems;  // 过滤前的原始数据

    public SearchSuggestAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    public void setHighlightKeyword(String highlightKeyword) {
        // Rows redraw with the new highlight at once through notifyDataSetChanged.
        this.highlightKeyword = highlightKeyword;
        notifyDataSetChanged();
    }

    public void setItems(List<String> items) {
        // Sends no notification; the caller notifies. Clearing originalItems makes the next filter
        // pass take a fresh snapshot of these items.
        this.items = items;
        this.originalItems = null;
    }

    @Override
    public int getCount() {
        // Null items and an empty list both give 0 rows.
        return this.items == null ? 0 : (this.items.size() == 0 ? 0 : this.items.size());
    }

    @Override
    public Filter getFilter() {
        if (suggestFilter == null) {
            suggestFilter = new SuggestFilter();
        }
        return suggestFilter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled through the ViewHolder kept as the view's tag, so the layout is
        // inflated only for new rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_content, parent, false);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.main_title_dialog_layout_search);
            viewHolder.dividerView = convertView.findViewById(R.id.search_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String common = items.get(position);
        // add color
        if (!TextUtils.isEmpty(highlightKeyword)) {
            // Only the first occurrence is colored, and only when it starts no later than the
            // keyword's length. For example, keyword "ab" starts at 1 in "xabc", so the characters
            // at index 1 and 2 turn orange. In "xxxab" it starts at 3, which is greater than 2, so
            // that row stays plain.
            int start = common.indexOf(highlightKeyword);
            if (start == -1 || start > highlightKeyword.length()) {
                viewHolder.titleView.setText(common);
            } else {
                SpannableString spanString = new SpannableString(common);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FC7013"));
                spanString.setSpan(span, start, start + highlightKeyword.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.titleView.setText(spanString);
            }
        } else {
            viewHolder.titleView.setText(common);
        }
        return convertView;
    }

    class ViewHolder {

        TextView titleView;
        View dividerView;
    }

    private class SuggestFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // performFiltering runs on the filter's worker thread, and publishResults runs on the
            // UI thread.
            FilterResults results = new FilterResults();
            // The first filter run after setItems snapshots the current items, and setItems
            // clears this snapshot.
            if (SearchSuggestAdapter.this.originalItems == null) {
                SearchSuggestAdapter.this.originalItems = items == null
                        ? new ArrayList<String>() : new ArrayList<String>(items);
            }

            // An empty prefix returns the snapshot list itself, not a copy.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list = SearchSuggestAdapter.this.originalItems;
                results.values = list;
                results.count = list.size();
            } else {
                prefix.toString().toLowerCase();

                ArrayList<String> unfiltered = SearchSuggestAdapter.this.originalItems;
                int count = unfiltered.size();
                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String value = unfiltered.get(i);
                    newValues.add(value);
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            items = (List<String>) results.values;
            // Zero results invalidate the data set, while any results trigger a normal refresh.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
