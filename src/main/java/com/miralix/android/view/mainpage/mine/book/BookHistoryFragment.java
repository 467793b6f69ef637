/*
 * Reading-history tab of the bookshelf. On each resume and retry, it refreshes the VIP badge and
 * the buy/renew button from the stored user record. It then fetches the shelf through
 * BookShelfLoader, whose callback shows either an empty state or a three-column grid. It also
 * listens on the RxBus2 Boolean stream and refreshes the VIP views whenever true is posted.
 * toggleDisposable keeps only the newest subscription and is disposed in onDestroy. Tapping the
 * buy button opens the VIP order page in the in-app browser.
 */
package com.miralix.android.view.mainpage.mine.book;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.miralix.android.R;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.mainpage.mine.mine.history.BookHistoryAdapter;
import com.miralix.tvgeek.widget.customview.MultiStateView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 描述: 书架历史界面
 */

public class BookHistoryFragment extends BaseFragment2 implements BookShelfLoader.BookListCallback, MultiStateView.IRetryLoadListener {


    @BindView(R.id.tv_vip_user)
    TextView tvVipUser;
    @BindView(R.id.multi_history)
    MultiStateView multiStateView;
    /**
     * Its label switches between renew and order text by VIP state; clicks go to onViewClicked.
     */
    @BindView(R.id.tv_open_mouth_vip)
    TextView btnBuyVip;
    /**
     * Found inside the MultiStateView success layout rather than bound directly, so it is only set
     * once initViews has run.
     */
    private RecyclerView recyclerView;
    /**
     * Holds only the latest RxBus2 subscription; replaceToggleDisposable disposes the earlier one.
     */
    private Disposable toggleDisposable;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_history;
    }

    @Override
    protected void handleArguments(Bundle savedInstanceState) {
        super.handleArguments(savedInstanceState);
        // True refreshes the VIP views and false is ignored. initViews subscribes the same way,
        // and whichever subscription comes later disposes the earlier one.
        RxBus2.getDefault().toObservable(Boolean.class).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                replaceToggleDisposable(d);
            }

            private void handleToggle(boolean visible) {
                if (visible) {
                    bindPresenter();
                }
            }

            @Override
            public void onNext(Boolean booleanAction) {
                handleToggle(booleanAction);
            }

            // Errors are swallowed. After onError the stream ends and no further refreshes arrive
            // from it.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    protected void initViews() {
        super.initViews();
        View successView = multiStateView.getSuccessView();
        recyclerView = (RecyclerView) successView.findViewById(R.id.recyclerView);
        // The success state is shown up front, so the recycler area is visible before the shelf
        // load returns.
        multiStateView.showSuccess();
        RxBus2.getDefault().toObservable(Boolean.class).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                replaceToggleDisposable(d);
            }

            private void handleToggle(boolean visible) {
                if (visible) {
                    bindPresenter();
                }
            }

            @Override
            public void onNext(Boolean booleanAction) {
                handleToggle(booleanAction);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void loadData() {
        // Only registers the retry listener; the fetch itself happens in onResume.
        multiStateView.setReLoadListener(this);
    }

    /**
     * Disposing before replacing keeps at most one live subscription, so one event runs
     * bindPresenter once.
     */
    private void replaceToggleDisposable(Disposable d) {
        if (toggleDisposable != null) {
            toggleDisposable.dispose();
        }
        toggleDisposable = d;
    }

    @Override
    public void onDestroy() {
        // Disposing here stops RxBus2 events from reaching views after the fragment is destroyed.
        if (toggleDisposable != null) {
            toggleDisposable.dispose();
            toggleDisposable = null;
        }
        super.onDestroy();
    }


    private void bindPresenter() {
        UserInfo userInfo = new UserInfoDAO(hostActivity).getUserInfo(hostActivity);
        // With no stored user record, both views keep their layout defaults.
        if (userInfo != null) {
            int days = CommonUtils.daysUntil(userInfo.getBookVipDate());
            // A positive day count from daysUntil counts as VIP. Zero or negative hides the badge
            // and shows the order text.
            boolean vip = days > 0;
            tvVipUser.setVisibility(vip ? View.VISIBLE : View.GONE);
            btnBuyVip.setText(vip ? R.string.vip_renew : R.string.vip_order);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bindPresenter();
        // A new loader is created on each resume; its result arrives in onBooksLoaded.
        BookShelfLoader loader = new BookShelfLoader();
        loader.fetchBookShelf(this);
    }

    @Override
    public void onBooksLoaded(List<BookInfo> datas) {
        // Null and empty lists both show the empty state.
        if (datas == null || datas.size() == 0) {
            multiStateView.showEmpty();
        } else {
            multiStateView.showSuccess();
            // The layout manager and adapter are rebuilt on every load, so each result replaces
            // the previous grid.
            GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 3);
            recyclerView.setLayoutManager(layoutManager);
            BookHistoryAdapter adapter = new BookHistoryAdapter(hostActivity);
            adapter.addItems(false, datas);
            recyclerView.setAdapter(adapter);
        }
    }


    @OnClick(R.id.tv_open_mouth_vip)
    public void onViewClicked() {
        // Joins the server address with a path string resource; nothing opens if the result is
        // empty.
        String orderUrl = CommonUtils.joinPath(AppUtils.getAddress(), getString(R.string.bookVipExpire));
        if (AppUtils.isEmpty(orderUrl)) return;

        Intent intent = new Intent(hostActivity, MainBrowserActivity.class);
        intent.setData(Uri.parse(orderUrl));
        hostActivity.startActivity(intent);
    }

    @Override
    public void onRetryLoad() {
        // Retry repeats exactly what onResume does.
        bindPresenter();
        BookShelfLoader loader = new BookShelfLoader();
        loader.fetchBookShelf(this);
    }
}
