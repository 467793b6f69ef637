/*
 * Shows saved or viewed news items in a refreshable list and opens a detail page when one is
 * tapped. newInstance stores a history flag in the arguments, handleArguments reads it back, and
 * createAdapter uses it to choose the history or favorite callback. Load-state changes go back to
 * the host activity, whether history or collection, to switch its delete controls.
 */
package com.miralix.android.view.mainpage.mine.favorite.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.miralix.android.base.refresh.BaseRefreshFragment;
import com.miralix.android.base.refresh.BaseRefreshPresenter;
import com.miralix.android.base.refresh.Selectable;
import com.miralix.android.base.refresh.SelectableItem;
import com.miralix.android.model.NewsListBean;
import com.miralix.android.view.mainpage.homepager.news.NewsDetailActivity;
import com.miralix.android.view.mainpage.mine.favorite.adapter.NewsHistoryAdapter;
import com.miralix.android.view.mainpage.mine.favorite.presenter.HistoryListCallback;
import com.miralix.android.view.mainpage.mine.favorite.presenter.FavoriteListCallback;

import java.util.List;

public class NewsFavoriteFragment extends BaseRefreshFragment {

    private NewsHistoryAdapter adapter;

    /**
     * Defaults to false, so a fragment created without arguments behaves as a favorites list.
     */
    private boolean history;


    public static NewsFavoriteFragment newInstance(boolean history) {
        Bundle args = new Bundle();
        args.putBoolean("isHistory", history);
        NewsFavoriteFragment fragment = new NewsFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected BaseRefreshPresenter createAdapter(Context context) {
        // If this runs before handleArguments, history is still false and the favorite callback is
        // chosen.
        return history ? new HistoryListCallback() : new FavoriteListCallback();
    }

    @Override
    protected Selectable createDataSource(boolean reload, List dataList) {
        // The adapter and layout manager are attached to the list only once; later calls pass each
        // new batch to addItems along with the reload flag.
        if (adapter == null) {
            adapter = new NewsHistoryAdapter(hostActivity);
            recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
            recyclerView.setAdapter(adapter);
        }
        adapter.addItems(reload, dataList);
        return adapter;
    }
    
    @Override
    protected void updateItem(int pos, SelectableItem data) {
        // Items are treated as news entries; any other SelectableItem type fails the cast.
        openDetail(pos, (NewsListBean.ListBean) data);
    }


    protected void openDetail(int position, NewsListBean.ListBean data) {
        // The item's location travels to the detail screen as its url extra.
        openActivityWithExtra(NewsDetailActivity.class, "url", data.getLocation());
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        super.handleArguments(bundle);
        if (bundle != null) {
            history = bundle.getBoolean("isHistory");
        }
    }

    @Override
    protected void onLoadStateChanged(boolean success, boolean completed) {
        // Other host types are ignored, and the host changes its header only when success is
        // false.
        if (hostActivity instanceof HistoryActivity) {
            ((HistoryActivity) hostActivity).updateDeleteButtons(success, completed);
        }else if (hostActivity instanceof CollectionActivity) {
            ((CollectionActivity) hostActivity).updateDeleteButtons(success, completed);
        }

    }

}
