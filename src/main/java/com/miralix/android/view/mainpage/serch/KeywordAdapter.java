/*
 * Shows a list of keyword strings in a RecyclerView, one inflated item per entry with the text put
 * into its tv_keyword view, and passes a tap on any item to the registered OnKeywordClickListener
 * with that item's string. The constructor keeps the given list reference as is, and a null list
 * yields zero items.
 */
package com.miralix.android.view.mainpage.serch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.android.R;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter  extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {

    private Context context;

    private OnKeywordClickListener listener;

    private List<String> keywords = new ArrayList<>();

    public KeywordAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    @NonNull
    @Override
    public KeywordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout_* attributes on the item's root element are not
        // applied at inflation.
        View v = LayoutInflater.from(context).inflate(R.layout.item_search_recommed, null);
        return new KeywordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull KeywordViewHolder holder, int position) {
        holder.itemView.setTag(position);
        // The click handler captures this position's string and is replaced on each rebind; a null
        // entry shows as empty text but still reaches the listener as null.
        final String keyword = keywords.get(position);
        holder.textView.setText(keyword == null ? "" : keyword);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onKeywordClick(keyword);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keywords == null ? 0 : keywords.size();
    }


    /**
     * May be set after items are bound, because the click handler reads this field at click time;
     * setting null stops forwarding taps.
     */
    public void setOnKeywordClickListener(OnKeywordClickListener listener) {
        this.listener = listener;
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_keyword);
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

}
