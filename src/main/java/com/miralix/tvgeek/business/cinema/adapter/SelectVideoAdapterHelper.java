/*
 * Binds rows of the video-selection list for SelectVideoMultiAdapter, choosing by view type
 * between a plain row with a change button and an expandable row. The expandable row keeps its
 * open or closed state in the bean's isUnfold flag. Tapping the arrow flips that flag and asks the
 * outer adapter to rebind the row, which rebuilds the nested child list when the row is open.
 * Child selection lives in each series bean's isSelected flag, and every child tap reruns the
 * add-button logic so the button's label and reported ids follow the current selection.
 */
package com.miralix.tvgeek.business.cinema.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoBean;
import com.miralix.tvgeek.business.cinema.listener.OnSelectVideoListener;
import com.miralix.tvgeek.common.listener.OnItemClickListener;
import com.miralix.tvgeek.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectVideoAdapterHelper {

    public static void onBindMultiViewHolder(final Context context, final int viewType,
                                             RecyclerView.ViewHolder holder,
                                             final int position,
                                             final SelectVideoBean.VideoListBean selectVideoBean,
                                             final RecyclerView.Adapter adapter, final OnSelectVideoListener onSelectVideoListener) {
        switch (viewType) {
            case SelectVideoMultiAdapter.TYPE_MULTI_SELECT:
                bindMultiSelectVideoHolder(context, holder, position, selectVideoBean, adapter, onSelectVideoListener);
                break;
            case SelectVideoMultiAdapter.TYPE_NORMAL:
                bindNormalSelectVideoHolder(context, holder, selectVideoBean, onSelectVideoListener);
                break;
        }
    }

    /**
     * Fills an expandable row and skips holders of any other class. The arrow handler writes back
     * the opposite of the unfold value that this bind drew, then rebinds only this position. The
     * arrow icon, the child list and the area's visibility are then all redrawn from the bean.
     */
    private static void bindMultiSelectVideoHolder(final Context context,
                                                   RecyclerView.ViewHolder holder,
                                                   final int position,
                                                   final SelectVideoBean.VideoListBean selectVideoBean,
                                                   final RecyclerView.Adapter adapter,
                                                   final OnSelectVideoListener onSelectVideoListener) {
        if (holder instanceof SelectVideoSpecialViewHolder) {
            final SelectVideoSpecialViewHolder outReferenceSpecialViewHolder = (SelectVideoSpecialViewHolder) holder;
            Glide.with(context).load(selectVideoBean.getImgUrl()).into(outReferenceSpecialViewHolder.ivChannelFullIcon);
            final boolean unfold = selectVideoBean.isUnfold;
            selectVideoBean.getSeriesList();
            handlerChildVideo(context, unfold, outReferenceSpecialViewHolder, selectVideoBean, onSelectVideoListener);
            outReferenceSpecialViewHolder.ivShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectVideoBean.isUnfold = !unfold;
                    adapter.notifyItemChanged(position);
                }
            });
            outReferenceSpecialViewHolder.tvChannelName.setText("" + selectVideoBean.getVideoName());
            // The duration string must parse as a long, or parseLong throws NumberFormatException.
            // A value of 0 hides the label with INVISIBLE, which keeps its space in the row; any
            // other value is shown through TimeUtils.formatTime.
            final long curPlayTime = Long.parseLong(selectVideoBean.getDuration());
            if (curPlayTime == 0) {
                outReferenceSpecialViewHolder.tvCurrentName.setVisibility(View.INVISIBLE);
            } else {
                outReferenceSpecialViewHolder.tvCurrentName.setVisibility(View.VISIBLE);
                String totalPlayTime = TimeUtils.formatTime(curPlayTime);
                outReferenceSpecialViewHolder.tvCurrentName.setText(totalPlayTime);
            }
        }
    }

    /**
     * Draws the open or closed state. When open, it writes the child count, prepares the add
     * button and shows the up arrow. It also gives the nested list a new layout manager and a new
     * SelectVideoSingleAdapter, so checkbox state is read back from the series beans rather than
     * kept in an earlier adapter.
     */
    private static void handlerChildVideo(final Context context,
                                          boolean unfold,
                                          final SelectVideoSpecialViewHolder specialViewHolder,
                                          final SelectVideoBean.VideoListBean selectVideoBean,
                                          final OnSelectVideoListener onSelectVideoListener) {
        if (unfold) {
            selectVideoBean.getImgUrl();
            final List<SelectVideoBean.VideoListBean.SeriesListBean> seriesList = selectVideoBean.getSeriesList();
            // With three series items this reads 共3个视频,点击添加: the total count followed by a prompt
            // to tap and add.
            specialViewHolder.tvChildNums.setText("共" + seriesList.size() + "个视频,点击添加");

            handlerSelectButton(seriesList, specialViewHolder.tvAddAllVideo, onSelectVideoListener, selectVideoBean.getVideoId());

            //箭头向上
            specialViewHolder.ivShowMore.setBackgroundResource(R.mipmap.ic_arrow_up);
            RecyclerView recyclerView = specialViewHolder.recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Holders are recycled, so the divider is added only while the list has none. Adding
            // it on each bind would stack another divider per rebind.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
            }
            final SelectVideoSingleAdapter selectVideoSingleAdapter = new SelectVideoSingleAdapter(context, selectVideoBean);
            recyclerView.setAdapter(selectVideoSingleAdapter);
            // The child adapter has already flipped that child's isSelected before calling this.
            // Recomputing here refreshes the button label and replaces its handler with lists that
            // match the new selection.
            selectVideoSingleAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    handlerSelectButton(seriesList, specialViewHolder.tvAddAllVideo, onSelectVideoListener, selectVideoBean.getVideoId());
                }
            });
        } else {
            //箭头向下
            specialViewHolder.ivShowMore.setBackgroundResource(R.mipmap.ic_arrow_down);
        }
        // Runs in both branches, so a recycled holder that was open for another row collapses when
        // this row is closed.
        setRecyclerViewChildVisibility(unfold, specialViewHolder.rlChildVideos);
    }

    /**
     * Scans the series once, gathering the resource ids of selected children and of all children.
     * It then labels the button from the selected count and installs a handler holding both lists.
     * With nothing selected the button reads 全部添加 (add all) and reports every id; with two
     * selected it reads 确认添加(2) and reports only those two. The lists belong to this call, so the
     * handler reports the selection as of the latest call.
     */
    private static void handlerSelectButton(final List<SelectVideoBean.VideoListBean.SeriesListBean> seriesList, TextView tvAddAllVideo, final OnSelectVideoListener onSelectVideoListener, final String videoId) {
        final List<String> selectedVideoIds = new ArrayList<>();
        final List<String> allVideoIds = new ArrayList<>();
        selectedVideoIds.clear();
        for (int i = 0; i < seriesList.size(); i++) {
            SelectVideoBean.VideoListBean.SeriesListBean seriesListBean = seriesList.get(i);
            boolean status = seriesListBean.isSelected;
            if (status) {
                selectedVideoIds.add(seriesListBean.getResId());
            }
            allVideoIds.add(seriesListBean.getResId());
        }
        tvAddAllVideo.setText(selectedVideoIds.size() == 0 ? "全部添加" : ("确认添加(" + selectedVideoIds.size() + ")"));
        tvAddAllVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSelectVideoListener != null) {
                    onSelectVideoListener.onMultiSelect(videoId, selectedVideoIds.size() == 0 ? allVideoIds : selectedVideoIds);
                }
            }
        });
    }


    /**
     * Fills a plain row. The duration follows the same rule as in the expandable row, and the
     * change button reports only the video id through onSingleSelect.
     */
    private static void bindNormalSelectVideoHolder(final Context context, RecyclerView.ViewHolder holder, final SelectVideoBean.VideoListBean selectVideoBean, final OnSelectVideoListener onSelectVideoListener) {
        if (holder instanceof SelectVideoNormalViewHolder) {
            SelectVideoNormalViewHolder normalHolder = (SelectVideoNormalViewHolder) holder;
            Glide.with(context).load(selectVideoBean.getImgUrl()).into(normalHolder.ivChannelFullIcon);
            normalHolder.tvChannelName.setText("" + selectVideoBean.getVideoName());
            final long curPlayTime = Long.parseLong(selectVideoBean.getDuration());
            if (curPlayTime == 0) {
                normalHolder.tvCurrentName.setVisibility(View.INVISIBLE);
            } else {
                normalHolder.tvCurrentName.setVisibility(View.VISIBLE);
                String totalPlayTime = TimeUtils.formatTime(curPlayTime);
                normalHolder.tvCurrentName.setText(totalPlayTime);
            }
            normalHolder.btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectVideoListener != null) {
                        onSelectVideoListener.onSingleSelect(selectVideoBean.getVideoId());
                    }
                }
            });
        }
    }


    /**
     * Opens or collapses a child area. The cast requires the view's parent to have given it
     * LinearLayout.LayoutParams; otherwise ClassCastException is thrown. Hiding sets GONE and
     * zeroes both sizes, while showing restores wrap-content height and match-parent width.
     * Passing the params back through setLayoutParams makes the size change take effect.
     */
    public static void setRecyclerViewChildVisibility(boolean visibility, View layoutView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        if (visibility) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutView.setVisibility(View.VISIBLE);
        } else {
            layoutView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        layoutView.setLayoutParams(layoutParams);
    }

}
