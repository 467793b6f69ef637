/*
 * Search start page that shows saved search history as tags and a two-column grid of ranked
 * keywords fetched by SearchRankTask; tapping either passes the word to the hosting
 * SearchActivity's doSearch with a source tag. initViews runs first: it binds views, loads the
 * history list from a ListPrefsStore under one key, starts the rank request and attaches
 * listeners. saveHistory puts a term at the front of that list, drops a repeat or the last entry
 * when full, writes the list back and refreshes the tags, while clearHistory empties both list and
 * store. The rank result arrives in callBack, which builds the grid adapter only for a non-empty
 * list.
 */
package com.miralix.android.view.mainpage.serch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.common.flowlayout.FlowLayout;
import com.miralix.android.common.flowlayout.TagAdapter;
import com.miralix.android.common.flowlayout.TagFlowLayout;
import com.miralix.android.common.util.ListPrefsStore;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.request.SearchRankTask;

import java.util.List;

public class SearchKeywordFragment extends BaseFragment2
        implements View.OnClickListener
        , ResultCallback
        , TagFlowLayout.OnTagClickListener, KeywordAdapter.OnKeywordClickListener {


    private RecyclerView recommendList;

    private KeywordAdapter recommendAdapter;

    /**
     * Key for the history list inside the "search_history" store; loadHistory, saveHistory and
     * clearHistory all use it.
     */
    final String historyKey = "search_tag";

    final int maxHistorySize = 30;  //搜索历史的最多数量
    private List<String> historyList;       //历史记录

    private SearchRankTask rankTask;
    private ListPrefsStore historyStore;

    private RelativeLayout historyContainer;
    private TagFlowLayout historyLayout;
    private ImageView removeHistoryView;
    private TagAdapter<String> tagAdapter;

    private void bindViews(View view) {
        recommendList = view.findViewById(R.id.rl_recommended_keyword);
        historyContainer = view.findViewById(R.id.rl_histroy);
        historyLayout = view.findViewById(R.id.fl_history_list);
        removeHistoryView = view.findViewById(R.id.iv_remove_history);
    }

    private void loadHistory() {

        // Created on first use, so a later loadHistory call reuses the same store.
        if (historyStore == null) {
            historyStore = new ListPrefsStore("search_history");
        }
        if (historyStore != null) {
            historyList = historyStore.getList(historyKey);
        }

        // If getList returns null, neither the container visibility nor the tag adapter is set up,
        // and refreshHistoryView then does nothing because tagAdapter stays null.
        if (historyList != null) {
            historyContainer.setVisibility(historyList.size() == 0 ? View.GONE : View.VISIBLE);
            setupHistoryAdapter();
        }
    }

    private void setupHistoryAdapter() {
        // Limits the history tags to three lines of the flow layout.
        historyLayout.setMaxLineNum(3);
        // The adapter wraps historyList itself, so later edits to that list appear once
        // refreshHistoryView calls notifyDataChanged.
        tagAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                TextView textView = (TextView) LayoutInflater.from(hostActivity)
                        .inflate(R.layout.search_history_item, historyLayout, false);
                textView.setText(keyword);
                return textView;
            }
        };
        historyLayout.setAdapter(tagAdapter);
    }

    private void bindListeners() {
        removeHistoryView.setOnClickListener(this);
        historyLayout.setOnTagClickListener(this);
    }

    /**
     * 刷新历史记录
     */
    private void refreshHistoryView() {
        if (tagAdapter != null) {
            if (historyList != null) {
                // Hides the container when the list becomes empty, for example after clearHistory,
                // and shows it again once saveHistory adds a first term.
                historyContainer.setVisibility(historyList.size() > 0 ? View.VISIBLE : View.GONE);
            }
            tagAdapter.notifyDataChanged();
        }
    }

    /**
     * Reuses the rank task from loadRank and creates one only if none exists.
     */
    private void retryLoad() {
        if (rankTask == null) {
            rankTask = new SearchRankTask(hostActivity);
        }
        rankTask.requestRank();
        rankTask.setCallback(this);
    }

    /**
     * The list is emptied in place rather than replaced, because tagAdapter holds this same list
     * object; the store entry is then removed so the next loadHistory starts empty.
     */
    private void clearHistory() {
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                historyList.remove(i);
            }
            historyList.clear();
        }

        refreshHistoryView();
        if (historyStore != null) {
            historyStore.remove(historyKey);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_keyword;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The stored term is trimmed; one that is blank after trimming is only logged and not
        // searched. Returning true marks the tap as handled.
        String keyword = historyList.get(position).trim();
        if (hostActivity instanceof SearchActivity) {
            if (TextUtils.isEmpty(keyword)) {
                Log.e("TAG", "异常");
            } else {
                ((SearchActivity) hostActivity).doSearch(SearchSource.HISTORY, keyword);
            }
        }
        return true;
    }

    @Override
    public void onKeywordClick(String keyword) {
        if (hostActivity instanceof SearchActivity) {
            ((SearchActivity) hostActivity).doSearch(SearchSource.KEYWORD, keyword);
        }
    }


    /**
     * Order matters: views are bound before loadHistory reads historyContainer and
     * historyLayout, and before bindListeners attaches handlers.
     */
    @Override
    protected void initViews() {
        super.initViews();
        bindViews(rootView);
        loadHistory();
        loadRank();
        bindListeners();
    }


    /**
     * Example with the cap of 30: a new term on a full list removes the last entry, then goes to
     * index 0, keeping 30. A term already present is removed from its old place (the last match
     * the loop finds) and moved to the front, so the size stays the same. historyList and
     * historyStore must already be set by loadHistory.
     */
    public void saveHistory(String tag) {
        int index = -1;
        if (!historyList.contains(tag)) {
            if (historyList.size() >= maxHistorySize) {
                historyList.remove(historyList.size() - 1);  //删除多余的数据
            }
        } else {
            for (int i = 0; i < historyList.size(); i++) {
                if (tag.equals(historyList.get(i))) {
                    index = i;
                }
            }
            historyList.remove(index);
        }
        historyList.add(0, tag);
        historyStore.saveList(historyKey, historyList);
        refreshHistoryView();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Besides handling back, cancels any rank request in flight.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        if (rankTask != null) {
            rankTask.requestCancel();
        }
        return true;
    }


    public void loadRank() {
        // Always builds a fresh task and overwrites the field, so onBackPressed cancels only the
        // most recent one.
        rankTask = new SearchRankTask(hostActivity);
        rankTask.requestRank();
        rankTask.setCallback(this);
    }

    @Override
    public void callBack(Object object) {
        // The result is cast to a raw List and handed to KeywordAdapter; a null or empty result
        // leaves the grid without an adapter. Each non-empty callback builds a new adapter and
        // layout manager.
        if (object != null) {
            List list = (List) object;
            if (list != null && list.size() > 0) {
                Log.e("TAG", "设置参数——" + list.size());
                recommendAdapter = new KeywordAdapter(hostActivity, list);
                recommendAdapter.setOnKeywordClickListener(this);
                // Nested scrolling is turned off for the grid, and the two spans lay the keywords
                // out in two columns.
                recommendList.setNestedScrollingEnabled(false);
                recommendList.setLayoutManager(new GridLayoutManager(hostActivity, 2));
                recommendList.setAdapter(recommendAdapter);
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Dispatch is by view id, so any view with one of these ids that has this fragment as its
        // click listener is handled here; bindListeners registers only the remove-history icon.
        switch (view.getId()) {
            case R.id.iv_remove_history:
                clearHistory();
                break;
            case R.id.btn_tryagain:
                retryLoad();
                break;
        }
    }

}
