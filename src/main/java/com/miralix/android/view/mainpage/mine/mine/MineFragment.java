/*
 * Renders the account page in one of two states and sends its buttons to other screens. On every
 * resume the presenter reads the stored user, and either showLoggedOut or showUserInfo sets the
 * header and the loggedIn flag. showUserInfo then asks the presenter for history and books, which
 * come back through showHistory and showBooks. A Boolean event-bus subscription repeats the user
 * load when a true value arrives, and onDestroy ends it. Clicks reach onViewClicked through the
 * generated binding, and the picker builder from showPicker goes back out with every activity
 * result.
 */
package com.miralix.android.view.mainpage.mine.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.android.R;
import com.miralix.android.base.BaseFragment2;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.model.HistoryInfo;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.HomeActivity;
import com.miralix.android.view.mainpage.mine.book.BookShelfActivity;
import com.miralix.android.view.mainpage.mine.download.DownloadActivity;
import com.miralix.android.view.mainpage.mine.favorite.ui.CollectionActivity;
import com.miralix.android.view.mainpage.mine.favorite.ui.HistoryActivity;
import com.miralix.android.view.mainpage.mine.mine.history.BookHistoryAdapter;
import com.miralix.android.view.mainpage.mine.mine.history.VideoHistoryAdapter;
import com.miralix.android.view.mainpage.mine.wallet.ui.WalletActivity;
import com.miralix.android.view.mainpage.setting.setting.SettingActivity;
import com.miralix.android.view.mainpage.user.CircleImageView;
import com.miralix.android.view.mainpage.user.avatar.AvatarLoader;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;
import com.miralix.tvgeek.business.my.ChooseImageTask;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

/**
 * "Mine" page fragment. It shows the login state, remaining VIP days, watch history and bookshelf.
 * It implements MineView, and MinePresenter drives it. All data loads go through minePresenter.
 */
public class MineFragment extends BaseFragment2 implements MineView {

    @BindView(R.id.iv_mine_head)
    CircleImageView ivMineHead;//头像

    @BindView(R.id.iv_mine_vip_lable)
    ImageView ivMineVipLable;//vip标签

    @BindView(R.id.iv_login_head_lable)
    ImageView ivLoginHeadLable;//登录标签


    @BindView(R.id.tv_mine_nickname)
    TextView tvMineNickname;//昵称

    @BindView(R.id.tv_mine_vip_deadline)
    TextView tvMineVipDeadline;//vip剩余天数

    @BindView(R.id.rv_mine_history)
    RecyclerView rvMineHistory;//观看历史

    @BindView(R.id.rv_mine_books)
    RecyclerView rvMineBooks;//书架


    /**
     * Created in bindPresenter and null until createPresenter has run; the bus subscriber,
     * onResume and the click handler all dereference it.
     */
    private MinePresenter minePresenter;
    /**
     * Last builder passed to showPicker; null until then, and handed to ChooseImageTask with every
     * activity result.
     */
    private ChooseImageTask.Builder imageBuilder;
    /**
     * Handle for the login-event subscription; replaced in onSubscribe and disposed in onDestroy.
     */
    private Disposable loginDisposable;


    /**
     * Set to false by showLoggedOut and to true by showUserInfo. It gates
     * openPageWithLoginCheck and the avatar click.
     */
    private boolean loggedIn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_mine;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected BasePresenter2 createPresenter() {
        return bindPresenter();
    }

    /**
     * Keeps a typed reference in minePresenter and returns that same instance to createPresenter.
     */
    protected MinePresenter bindPresenter() {
        minePresenter = new MinePresenter(hostActivity, this);
        return minePresenter;
    }

    @Override
    protected void handleArguments(Bundle arguments) {
        super.handleArguments(arguments);
        // Every Boolean posted on RxBus2 reaches onNext, but only true triggers a reload; false
        // changes nothing until the next onResume reloads the user.
        RxBus2.getInstance().toObservable(Boolean.class).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                // handleArguments runs again for a recreated view; the earlier subscription ends.
                if (loginDisposable != null) {
                    loginDisposable.dispose();
                }
                loginDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                // The cast relies on the Boolean.class filter passed to toObservable.
                onLoginChanged((Boolean) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void onLoginChanged(Boolean login) {
                if ((login)) {
                    minePresenter.loadUser();
                }
            }
        });
    }

    /**
     * Resets every header part that showUserInfo changes, so a switch from logged in to logged out
     * leaves nothing of the previous user visible; the list adapters stay but are hidden.
     */
    @Override
    public void showLoggedOut() {
        rvMineHistory.setVisibility(View.GONE);
        rvMineBooks.setVisibility(View.GONE);
        loggedIn = false;
        // The placeholder avatar is cropped to a circle and bypasses Glide's disk cache.
        Glide.with(hostActivity).load(R.mipmap.user_head_unlogin).apply(RequestOptions.bitmapTransform(new CircleCrop())).
                apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(ivMineHead);
        tvMineNickname.setText("未登录");
        tvMineVipDeadline.setTextColor(AppUtils.getColor((Context) hostActivity, R.color.color_999999));
        tvMineVipDeadline.setText("新用户开通VIP仅需3元");
        ivLoginHeadLable.setVisibility(View.GONE);
        ivMineVipLable.setVisibility(View.GONE);
    }

    /**
     * Reached only for a logged-in user; it also starts both list loads, so every resume with a
     * logged-in user fetches history and books again.
     */
    @Override
    public void showUserInfo(UserInfo info) {
        rvMineHistory.setVisibility(View.VISIBLE);
        rvMineBooks.setVisibility(View.VISIBLE);
        loggedIn = true;
        minePresenter.loadHistory();
        minePresenter.loadBooks();
        tvMineNickname.setText(info.getNickname());
        AvatarLoader.loadUserAvatar(hostActivity, ivMineHead);
        tvMineVipDeadline.setTextColor(AppUtils.getColor((Context) hostActivity, R.color.color_eb1e03));
        ivLoginHeadLable.setVisibility(View.VISIBLE);
        // Example: a result of 15 shows 15 days and 0 is raised to 1 by the next lines; -1 or
        // lower hides the VIP badge and shows the same offer text as the logged-out state.
        long vipDays = AppUtils.getDaysUntilDate(info.getVipDate());
        if (vipDays >= 0) {
            vipDays = vipDays < 1 ? 1 : vipDays;
            ivMineVipLable.setVisibility(View.VISIBLE);
            tvMineVipDeadline.setText("VIP剩余" + vipDays + "天");
        } else {
            ivMineVipLable.setVisibility(View.GONE);
            tvMineVipDeadline.setText("新用户开通VIP仅需3元");
        }
    }

    @Override
    public void showPicker(ChooseImageTask.Builder builder) {
        imageBuilder = builder;
    }

    @Override
    public void showUploaded(File file, String photoUrl) {
        AvatarLoader.loadUserAvatar(hostActivity, ivMineHead);
        showToast("修改头像成功");
    }

    @Override
    public void showHistory(List<HistoryInfo> infos) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMineHistory.setLayoutManager(layoutManager);
        VideoHistoryAdapter adapter = new VideoHistoryAdapter(hostActivity);
        adapter.setItems(infos);
        rvMineHistory.setAdapter(adapter);

    }

    @Override
    public void showBooks(List<BookInfo> infos) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMineBooks.setLayoutManager(layoutManager);
        BookHistoryAdapter adapter = new BookHistoryAdapter(hostActivity);
        adapter.setItems(infos);
        rvMineBooks.setAdapter(adapter);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChooseImageTask.getInstance().handleResult(requestCode, resultCode, data, imageBuilder);

    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    /**
     * Opens clazz only when loggedIn is true; otherwise it logs a register event and opens the
     * login page, and this method does not open clazz afterwards.
     */
    private void openPageWithLoginCheck(Class<? extends Activity> clazz) {
        if (!loggedIn) {
            AnalyticsUtil.postEvent("analytics_event", HomeActivity.class.getName(), "EVENT_MINE_REGISTER");
            openActivity(LoginActivity.class);
            return;
        }
        openActivity(clazz);
    }

    @Override
    public void onResume() {
        super.onResume();
        minePresenter.loadUser();
    }

    @Override
    public void onDestroy() {
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_notify_message, R.id.iv_mine_setting, R.id.iv_mine_head, R.id.tv_mine_open_vip, R.id.tv_mine_history, R.id.tv_mine_book, R.id.tv_mine_download
            , R.id.tv_mine_collection, R.id.tv_mine_wallet, R.id.tv_mine_wifi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The message icon is bound but has no action.
            case R.id.iv_notify_message:
                break;
            case R.id.iv_mine_setting:
                AnalyticsUtil.postEvent("analytics_event", getClass().getName(), "EVENT_MINE_SETTING");
                // Settings open with result code 100, and the result returns through
                // onActivityResult.
                openActivityForResult(SettingActivity.class, 100);
                break;
            case R.id.iv_mine_head:
                // Without a login the avatar opens the login page directly and logs no event,
                // unlike openPageWithLoginCheck.
                if (!loggedIn) {
                    openActivity(LoginActivity.class);
                    break;
                }
                minePresenter.pickHeadImage();

                break;
            case R.id.tv_mine_open_vip:
                AnalyticsUtil.postEvent("analytics_event", HomeActivity.class.getName(), "EVENT_MINE_VIP_OPEN");
                minePresenter.openVipPage();
                break;
            case R.id.tv_mine_history:
                AnalyticsUtil.postEvent("analytics_event", HomeActivity.class.getName(), "EVENT_HOME_HISTORY");
                openPageWithLoginCheck(HistoryActivity.class);
                break;
            // The bookshelf and Wi-Fi pages open without the login check.
            case R.id.tv_mine_book:
                openActivity(BookShelfActivity.class);
                break;
            case R.id.tv_mine_download:
                AnalyticsUtil.postEvent("analytics_event", HomeActivity.class.getName(), "EVENT_HOME_MY_VIDEO");
                AnalyticsUtil.postEvent("analytics_event", getClass().getName(), "EVENT_MINE_MY_VIDEO");
                openPageWithLoginCheck(DownloadActivity.class);
                break;
            case R.id.tv_mine_collection:
                AnalyticsUtil.postEvent("analytics_event", HomeActivity.class.getName(), "EVENT_HOME_COLLECTION");

                openPageWithLoginCheck(CollectionActivity.class);
                break;
            case R.id.tv_mine_wallet:
                AnalyticsUtil.postEvent("analytics_event", getClass().getName(), "EVENT_MINE_ORDER_RECORD");

                openPageWithLoginCheck(WalletActivity.class);
                break;
            case R.id.tv_mine_wifi:
                AnalyticsUtil.postEvent("analytics_event", getClass().getName(), "EVENT_MINE_WIFI");

                openActivity(ShortCutWiFiActivity.class);
                break;
        }
    }
}
