/*
 * Hosts the two channel tabs and tracks whether the user is in a room, using the visibility of the
 * floating video drag view as that flag. Joining goes through checkJoinRoom, which
 * CinemaTabFragment calls, or through checkJoinRoom2; both refuse while the drag view is visible.
 * A successful join opens ChatRoomActivity and hides the view. An OpenVideoTinyEvent from RxBus
 * then shows the view, records whether the user owns the room and keeps the IM controller. The
 * controller's leave callback opens a quit dialog that ends in onQuitImmediately. The RxBus
 * subscription is made in initListener and disposed in onDestroyView.
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.BuildRoomActivity;
import com.miralix.tvgeek.business.cinema.ChatRoomActivity;
import com.miralix.tvgeek.business.cinema.CinemaApiService;
import com.miralix.tvgeek.business.cinema.OpenVideoTinyEvent;
import com.miralix.tvgeek.business.cinema.SearchActivity;
import com.miralix.tvgeek.business.cinema.bean.EnterRoomBean;
import com.miralix.tvgeek.business.cinema.listener.OnVideoDragListener;
import com.miralix.tvgeek.business.cinema.socket.core.IMController;
import com.miralix.tvgeek.business.cinema.widget.ChooseVideoView;
import com.miralix.tvgeek.business.cinema.widget.QuitRoomView;
import com.miralix.tvgeek.business.cinema.widget.VideoDragView;
import com.miralix.tvgeek.business.guidepager.bean.ChannelListBean;
import com.miralix.tvgeek.common.WeakHandler;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.base.BaseFragmentAdapter;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.BaseResponse;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.RxBus;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.ServerResultFunc;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;
import com.miralix.tvgeek.widget.dialog.widget.BasePopupWindow;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CinemaFragment extends BaseFragment implements View.OnClickListener, PopupWindow.OnDismissListener, OnVideoDragListener, IMController.OnLeaveListener, ChooseVideoView.OnChooseTypeListener, QuitRoomView.OnQuitRoomListener, Consumer<OpenVideoTinyEvent> {

    private TabLayout mTabLayout;
    private ViewPager vpChannel;
    private ImageView ivSearch;
    private TextView tvBuildRoom;
    private VideoDragView videoDragView;

    /**
     * Tab titles and pages are paired by index: position 0 is the cinema tab and 1 the TV tab.
     */
    private List<String> mTabNames = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    //延迟退出
    private WeakHandler mWeakHandler;

    /**
     * Quit dialog opened by onLeave; it is kept so that either quit choice can dismiss it.
     */
    private BaseDialogDelegate mQuitRoomDialog;
    private IMController mMController;//用于房主退出房间销毁，接收者退出房间销毁
    private ImageView ivChooseType;
    private BasePopupWindow basePopupWindow;
    /**
     * Whether the current room belongs to this user, taken from the last OpenVideoTinyEvent.
     * onCloseRoom only calls closeRoom on the server when it is true.
     */
    private boolean mIsOwer;
    /**
     * Used by onChooseType to re-sort the cinema list.
     */
    private CinemaTabFragment cinemaTabFragment;
    /**
     * RxBus subscription for OpenVideoTinyEvent, disposed in onDestroyView.
     */
    private Disposable mOpenVideoDisposable;

    @Override
    protected int createLayout() {
        return R.layout.fragment_cinema;
    }

    @Override
    protected void getArgument(Bundle bundle) {

    }

    @Override
    protected void initListener() {
        ivSearch.setOnClickListener(this);
        tvBuildRoom.setOnClickListener(this);
        ivChooseType.setOnClickListener(this);
        videoDragView.setOnVideoDragListener(this);
        // Subscribes this fragment as the Consumer, so each OpenVideoTinyEvent posted to RxBus
        // runs accept.
        mOpenVideoDisposable = RxBus.get().toFlowable(OpenVideoTinyEvent.class).subscribe(this);
    }

    @Override
    protected void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_channel);
        vpChannel = (ViewPager) findViewById(R.id.vp_channel);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        tvBuildRoom = (TextView) findViewById(R.id.tv_build_room);
        videoDragView = (VideoDragView) findViewById(R.id.video_dragView);
        ivChooseType = (ImageView) findViewById(R.id.iv_choose_type);
    }

    @Override
    protected void loadData() {

        mTabNames.add("视频影院");
        mTabNames.add("电视频道");

        // The cinema tab is kept in a field as well as in the page list, so the type popup can
        // reach it.
        cinemaTabFragment = new CinemaTabFragment();
        mFragmentList.add(cinemaTabFragment);
        mFragmentList.add(new TVTabFragment());

        BaseFragmentAdapter fragmentAdapter = new BaseFragmentAdapter(getChildFragmentManager(), mTabNames, mFragmentList) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                // The manager may hand back a restored fragment, so the field follows the one shown.
                if (position == 0) {
                    cinemaTabFragment = (CinemaTabFragment) fragment;
                }
                return fragment;
            }
        };
        vpChannel.setAdapter(fragmentAdapter);
        // The tab layout follows the pager, so switching either one switches the other.
        mTabLayout.setupWithViewPager(vpChannel);

    }

    //检查是否能创建房间
    private void checkCanBuildRoom() {

        //在房间内，不允许新建房间
        if (videoDragView.getVisibility() == View.VISIBLE) {
            showToast("已经在房间内,请先退出再建房!");
            return;
        }

        startActivity(new Intent(mActivity, BuildRoomActivity.class));
    }

    @Override
    public void onClick(View v) {

        if (v == ivSearch) {
            //搜索
            Intent searchIntent = new Intent(mActivity, SearchActivity.class);
            searchIntent.putExtra("search_type", 0);
            // Tells the search screen whether a room is already open, using the same visibility
            // flag.
            searchIntent.putExtra("roomIsExist", videoDragView.getVisibility() == View.VISIBLE);
            startActivity(searchIntent);

        } else if (v == tvBuildRoom) {
            //建房
            checkCanBuildRoom();


        } else if (v == ivChooseType) {

            // The type popup only sorts the cinema tab, so the click is ignored while the TV tab
            // at position 1 is shown.
            if (vpChannel.getCurrentItem() != 0)
                return;

            showVideoType();
        }
    }


    private void showVideoType() {

        ChooseVideoView chooseVideoView = new ChooseVideoView(mActivity);
        basePopupWindow = BasePopupWindow.newInstance(mActivity);
        basePopupWindow.creatBuilder()
                .attchView(mTabLayout)
                .setContentView(chooseVideoView)
                .setCancelOutsideTouch(true)
                .show();

        //箭头显示
        ivChooseType.setImageResource(basePopupWindow.isShowing() ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down);
        // Turning the arrow back down is left to onDismiss, which this listener runs when the
        // popup closes, including after an outside touch.
        basePopupWindow.setOnDismissListener(this);
        chooseVideoView.setOnChooseTypeListener(this);
    }


    //选择类型
    @Override
    public void onChooseType(int type) {

        // Type 1 selects the newest sort and any other value the hottest. The tab is only told
        // while it is resumed, so a page that is not active is not asked to reload.
        if (cinemaTabFragment != null && cinemaTabFragment.isResumed())
            cinemaTabFragment.updataChooseType(type == 1);

        if (basePopupWindow != null)
            basePopupWindow.dismiss();


    }

    //类型消失
    @Override
    public void onDismiss() {

        //箭头方向
        ivChooseType.setImageResource(R.mipmap.ic_arrow_down);
    }


    //加入房间（CinemaTabFragment调用）
    public void checkJoinRoom(String roomId, String image) {

        //在房间内，不允许再次加入
        if (videoDragView.getVisibility() == View.VISIBLE) {
            showToast("已经在房间内,请先退出已有房间!");
            return;
        }

        // Only reached when no room is open; the server request follows in onJoinRoom.
        onJoinRoom(roomId, image);

    }

    /**
     * Opens a TV channel room without a server call. The room id is "TV" plus the channel number,
     * so channel "5" becomes "TV5". The channel name and logo go to ChatRoomActivity with a first
     * argument of 1, where joinRoomSuccess passes 0.
     */
    public void checkJoinRoom2(ChannelListBean.ObjsBean objsBean) {

        if (videoDragView.getVisibility() == View.VISIBLE) {
            showToast("已经在房间内,请先退出已有房间!");
            return;
        }

        String num = objsBean.getNum();
        String logo = objsBean.getLogo();
        ChatRoomActivity.newInstance(mActivity, 1, "TV" + num, objsBean.getName(), logo);

    }

    //加入房间
    @Override
    public void onJoinRoom(String roomId, final String iamge) {

        // Sends the join request with results on the main thread, passes a loading text to
        // TransformUtils.showDialog and unwraps the server result into an EnterRoomBean.
        RetrofitManager.getInstance().createService(CinemaApiService.class)
                .joinChatRoom(roomId)
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(mActivity, "正在加入房间"))
                .map(new ServerResultFunc<EnterRoomBean>())
                .subscribe(new BaseObserver<EnterRoomBean>() {
                    @Override
                    protected void onSuccess(EnterRoomBean enterRoomBean) {

                        //开启聊天房间
                        enterRoomBean.thmbImage = iamge;
                        // The thumbnail comes from the clicked list item, not from the server
                        // reply, so it is copied into the bean before the chat room opens.
                        joinRoomSuccess(enterRoomBean);
                    }

                    @Override
                    protected void onfailed(ExceptionCallback e) {
                        super.onfailed(e);
                        showToast("加入房间失败!");
                    }
                });
    }


    private void joinRoomSuccess(EnterRoomBean enterRoomBean) {

        //开启聊天房间
        ChatRoomActivity.newInstance(mActivity, 0, enterRoomBean);
        // The drag view is hidden when the full chat room opens; a later OpenVideoTinyEvent shows
        // it again.
        videoDragView.setVisibility(View.GONE);
    }


    //关闭房间
    @Override
    public void onCloseRoom(final String roomId) {

        //是否是房主
        if (mIsOwer) {
            // Only the owner closes the room on the server. The result is not awaited, and the
            // success handler does nothing.
            RetrofitManager.getInstance().createService(CinemaApiService.class)
                    .closeRoom(roomId)
                    .compose(TransformUtils.toMainThread())
                    .compose(TransformUtils.showDialog(mActivity, "正在退出房间"))
                    .subscribe(new BaseObserver<BaseResponse>() {
                        @Override
                        protected void onSuccess(BaseResponse baseResponse) {

                        }
                    });
        }
        // Hidden for owners and viewers alike, right away, without waiting for closeRoom to
        // finish.
        videoDragView.setVisibility(View.GONE);

    }

    //IM退出房间回调
    @Override
    public void onLeave() {

        //接收者退出房间
        QuitRoomView quitRoomView = new QuitRoomView(mActivity);
        // Type 1 is passed to QuitRoomView; the dialog's two choices arrive as onQuitImmediately
        // and onQuitWhile.
        quitRoomView.setType(1);
        quitRoomView.setOnQuitRoomListener(this);
        mQuitRoomDialog = BaseDialogFragment.newInstance().creatBuilder(mActivity)
                .setWidth(WindowUtil.getNiceScreenWidth(mActivity))
                .setContentView(quitRoomView)
                .setCancelBackpress(true)
                .setCancelOutsideTouch(false)
                .show();
    }

    //快速退出
    @Override
    public void onQuitImmediately() {
        if (mQuitRoomDialog != null)
            mQuitRoomDialog.dismiss();

        // Disconnects and destroys the IM controller from the last event, then clears the in-room
        // flag by hiding the drag view.
        if (mMController != null) {
            mMController.disConnect();
            mMController.onDestroy();
        }
        videoDragView.setVisibility(View.GONE);
    }

    //稍后退出
    @Override
    public void onQuitWhile() {
        if (mQuitRoomDialog != null)
            mQuitRoomDialog.dismiss();

        // The handler is created on first use and reused after that; the quit runs after 3000 ms
        // (1000 * 3).
        if (mWeakHandler == null)
            mWeakHandler = new WeakHandler();


        mWeakHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onQuitImmediately();
            }
        }, 1000 * 3);

    }


    //开始显示
    @Override
    public void onShowRoom(String roomId, String thmbUrl, String roomName) {
        videoDragView.setVisibility(View.VISIBLE);
        videoDragView.initData(roomId, thmbUrl, roomName);
    }


    @Override
    public void accept(OpenVideoTinyEvent openVideoTinyEvent) {
        // Each event replaces the ownership flag, the shown room and the IM controller. The leave
        // listener is attached so the controller can call onLeave.
        mIsOwer = openVideoTinyEvent.ismOwer();
        onShowRoom(openVideoTinyEvent.getRoomId(), openVideoTinyEvent.getImageUrl(), openVideoTinyEvent.getVideoName());
        mMController = openVideoTinyEvent.imController;
        if (mMController != null)
            mMController.setOnLeaveListener(this);
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops events from reaching a view that no longer exists.
        if (mOpenVideoDisposable != null && !mOpenVideoDisposable.isDisposed())
            mOpenVideoDisposable.dispose();
        super.onDestroyView();
    }
}
