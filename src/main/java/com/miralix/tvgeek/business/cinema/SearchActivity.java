/*
 * Cinema search in one of two modes, fixed by the "search_type" extra when the activity starts.
 * Room mode sends the keyword to the server; video mode loads the video list and filters it here
 * by name. Both modes show rows in the same CinemaTabAdapter. mRooms or mVideos holds the model
 * behind each row in the same order, so a click position picks the right room or video. A tap
 * joins the room or creates a new room for the video, opens ChatRoomActivity and closes this
 * screen, unless "roomIsExist" was true, in which case only a toast is shown.
 */
package com.miralix.tvgeek.business.cinema;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.adapter.CinemaTabAdapter;
import com.miralix.tvgeek.business.cinema.bean.CinemaVideoBean;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.bean.SelectVideoBean;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.ServerResultFunc;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Cinema search. search_type 0 finds rooms by what they play (a hit is joined, unless
 * roomIsExist says the user is already in a room); 1 finds videos by name (a hit opens a new room
 * playing it).
 */
public class SearchActivity extends BaseActivity implements OnItemClickListener {

    public static final int TYPE_ROOM = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Read once from the intent and never changed, so only one of mRooms and mVideos is ever
     * filled.
     */
    private int mSearchType;
    /**
     * When true, every result tap stops at the toast in onItemClick.
     */
    private boolean mRoomIsExist;
    private EditText mEtSearch;
    private TextView mTvEmpty;
    private CinemaTabAdapter mAdapter;
    /**
     * Room-mode results in the order they were shown; onItemClick indexes this list by adapter
     * position.
     */
    private final List<CinemaVideoBean.ListBean> mRooms = new ArrayList<>();
    /**
     * Video-mode matches, added in step with the rows built for the adapter so that index i in
     * both refers to the same video.
     */
    private final List<SelectVideoBean.VideoListBean> mVideos = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cinema_search;
    }

    @Override
    protected void getIntentParams(Intent intent) {
        // With no extra the screen searches rooms.
        mSearchType = intent.getIntExtra("search_type", TYPE_ROOM);
        mRoomIsExist = intent.getBooleanExtra("roomIsExist", false);
    }

    @Override
    protected void initView() {
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvEmpty = (TextView) findViewById(R.id.tv_search_empty);
        mEtSearch.setHint(mSearchType == TYPE_ROOM ? "搜索房间" : "搜索视频");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CinemaTabAdapter(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        // The keyword is trimmed, so input made only of spaces counts as empty and triggers the
        // prompt, not a request.
        final String keyword = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast("请输入搜索内容");
            return;
        }
        if (mSearchType == TYPE_ROOM) {
            // The server does the matching; ServerResultFunc unwraps the result before the
            // observer sees it, and failures show the server's display message.
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .searchRoom(keyword)
                    .compose(TransformUtils.toMainThread())
                    .map(new ServerResultFunc<CinemaVideoBean>())
                    .subscribe(new BaseObserver<CinemaVideoBean>() {
                        @Override
                        protected void onSuccess(CinemaVideoBean bean) {
                            mRooms.clear();
                            // A null list is treated as no results, so the empty label shows and
                            // mRooms stays empty.
                            if (bean.getList() != null) {
                                mRooms.addAll(bean.getList());
                            }
                            // The adapter gets a copy, so mRooms stays the index source for clicks
                            // whatever the adapter does with its list.
                            showResult(new ArrayList<>(mRooms));
                        }

                        @Override
                        protected void onfailed(ExceptionCallback callback) {
                            showToast(callback.getDisplayMessage());
                        }
                    });
        } else {
            // Requests selectVideoList with an empty argument and then filters locally.
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .selectVideoList("")
                    .compose(TransformUtils.toMainThread())
                    .map(new ServerResultFunc<SelectVideoBean>())
                    .subscribe(new BaseObserver<SelectVideoBean>() {
                        @Override
                        protected void onSuccess(SelectVideoBean bean) {
                            mVideos.clear();
                            List<CinemaVideoBean.ListBean> rows = new ArrayList<>();
                            if (bean.getVideoList() != null) {
                                for (SelectVideoBean.VideoListBean video : bean.getVideoList()) {
                                    // Case-insensitive substring match on the video name; videos
                                    // without a name are skipped. For example, keyword "star"
                                    // matches "Star Trek", and the row and mVideos entry are both
                                    // appended at the same index.
                                    if (video.getVideoName() != null && video.getVideoName().toLowerCase().contains(keyword.toLowerCase())) {
                                        mVideos.add(video);
                                        // Each matching video becomes a room-style row so the same
                                        // adapter can show it; its online count is always "0".
                                        CinemaVideoBean.ListBean row = new CinemaVideoBean.ListBean();
                                        row.setPlayerVideoName(video.getVideoName());
                                        row.setImage(video.getImgUrl());
                                        row.setOnlineNumber("0");
                                        rows.add(row);
                                    }
                                }
                            }
                            showResult(rows);
                        }

                        @Override
                        protected void onfailed(ExceptionCallback callback) {
                            showToast(callback.getDisplayMessage());
                        }
                    });
        }
    }

    /**
     * Shows the empty label only when there are no rows; it is hidden again after any search that
     * finds something.
     */
    private void showResult(List<CinemaVideoBean.ListBean> rows) {
        mTvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.onRefreshData(false, rows);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Checked before either mode, so no request is sent while the user is already in a room.
        if (mRoomIsExist) {
            showToast("已经在房间内,请先退出已有房间!");
            return;
        }
        if (mSearchType == TYPE_ROOM) {
            // Position is valid only because the rows were built in the same order as mRooms.
            final CinemaVideoBean.ListBean room = mRooms.get(position);
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .joinChatRoom(room.getId())
                    .compose(TransformUtils.toMainThread())
                    .map(new ServerResultFunc<EnterRoomBean>())
                    .subscribe(new BaseObserver<EnterRoomBean>() {
                        @Override
                        protected void onSuccess(EnterRoomBean enterRoomBean) {
                            // The list row's image is copied onto the server's room bean before it
                            // is passed to ChatRoomActivity.
                            enterRoomBean.thmbImage = room.getImage();
                            ChatRoomActivity.newInstance(SearchActivity.this, 0, enterRoomBean);
                            // Finishing here means back from the chat room does not return to the
                            // search screen.
                            finish();
                        }

                        @Override
                        protected void onfailed(ExceptionCallback e) {
                            // Failures show a fixed message, not the server's message.
                            showToast("加入房间失败!");
                        }
                    });
        } else {
            final SelectVideoBean.VideoListBean video = mVideos.get(position);
            // createChatRoom gets only the video id; the other two arguments are empty strings.
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .createChatRoom("", video.getVideoId(), "")
                    .compose(TransformUtils.toMainThread())
                    .map(new ServerResultFunc<EnterRoomBean>())
                    .subscribe(new BaseObserver<EnterRoomBean>() {
                        @Override
                        protected void onSuccess(EnterRoomBean enterRoomBean) {
                            enterRoomBean.thmbImage = video.getImgUrl();
                            ChatRoomActivity.newInstance(SearchActivity.this, 0, enterRoomBean);
                            finish();
                        }

                        @Override
                        protected void onfailed(ExceptionCallback e) {
                            showToast("创建房间失败!");
                        }
                    });
        }
    }
}
