/*
 * Base RecyclerView adapter for the tab strip. It holds the titles and the single selected index,
 * creates and binds tab views through four abstract hooks, and turns clicks into selection.
 * bindTab styles each row as selected or unselected and adds the background drawables from the
 * owning SuperTabLayout, so setTabLayout must be called before any row is bound. A click on a
 * different tab goes through selectTab with fromUser true, which rebinds the rows and notifies the
 * listener; a click on the current tab only reports onTabReselected.
 */
package com.miralix.android.view.mainpage.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TabAdapter extends RecyclerView.Adapter {

    /**
     * setTitles replaces this list without copying it, and getItemCount reads its size directly.
     */
    protected List<CharSequence> tabTitles = new ArrayList<>();
    /**
     * Starts at 0, so the first tab is drawn as selected before any selection happens; the value
     * is not range-checked.
     */
    protected int selectedPosition;
    protected Context context;
    protected SuperTabLayout tabLayout;
    protected TabListener listener;


    public interface TabListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    public abstract void applySelectedStyle(View tabView);

    public abstract void applyUnselectedStyle(View tabView);

    public abstract View createTabView(@NonNull ViewGroup parent);

    /**
     * Subclasses put the title into the view made by createTabView, so they can cast to the type
     * they created there.
     */
    protected abstract void bindTitle(View tabView, CharSequence title);

    public class TabViewHolder extends RecyclerView.ViewHolder {
        public TabViewHolder(View itemView) {
            super(itemView);
        }
    }

    public TabAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }

    @NonNull
    public TabViewHolder createTabViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createTabView(parent);
        return new TabViewHolder(view);
    }


    /**
     * These default hooks do nothing; subclasses override them to react to pager scrolling.
     */
    public void onScrollStateChanged(int state) {
    }


    public void onPageScrolled(int position, float offset, int pixelOffset) {
        //ignore
    }

    public void selectTab(int position, boolean fromUser) {
        selectedPosition = position;
        // Rebinds all rows, so both the old and the new selected tab are restyled by bindTab.
        notifyDataSetChanged();
        if (fromUser && listener != null) {
            listener.onTabSelected(position);
        }
    }


    public void setTabLayout(SuperTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setListener(TabListener listener) {
        this.listener = listener;
    }

    /**
     * Every bind applies one of the two styles, so a recycled view never keeps the other state's
     * text style.
     */
    public void bindTab(@NonNull TabViewHolder holder, final int position) {
        bindTitle(holder.itemView, tabTitles.get(position));
        //判断是否选中
        if (selectedPosition == position) {
            applySelectedStyle(holder.itemView);
            Drawable selectedBackground = tabLayout.getTabSelectedBackground();
            if (selectedBackground != null) {
                holder.itemView.setBackground(selectedBackground);
            }
        } else {
            applyUnselectedStyle(holder.itemView);
            Drawable background = tabLayout.getTabBackground();
            if (background != null) {
                holder.itemView.setBackground(background);
            }
        }

        // A new listener replaces the old one on each bind. The captured position stays current
        // because selection changes rebind every row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition == position) {
                    if (listener != null) {
                        listener.onTabReselected(position);
                    }
                } else {
                    selectTab(position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabTitles.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTabViewHolder's declared return type makes every holder a
        // TabViewHolder.
        bindTab((TabViewHolder) holder, position);
    }

    public void setTitles(List<CharSequence> tabTitles) {
        // Does not notify the RecyclerView, so it has to be called before setAdapter, as
        // populateTabs does.
        this.tabTitles = tabTitles;
    }
}
