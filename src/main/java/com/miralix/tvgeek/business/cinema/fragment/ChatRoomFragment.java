/*
 * Shows a room's chat: a message list and a button that opens a bottom input dialog. Text typed in
 * the dialog goes to ChatRoomActivity through onSendMessage, which sends it and closes the dialog.
 * New messages and online-user lists are pushed in through onUpdataChatList and
 * onGetOnlinesSuccess. The dialog also closes when the soft keyboard hides. The room id arrives in
 * the arguments bundle under "roomId".
 */
package com.miralix.tvgeek.business.cinema.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.ChatRoomActivity;
import com.miralix.tvgeek.business.cinema.adapter.MessageAdapter;
import com.miralix.tvgeek.business.cinema.socket.message.MultiMessage;
import com.miralix.tvgeek.business.cinema.socket.message.UserInfoBean;
import com.miralix.tvgeek.business.cinema.widget.InputDialogView;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.util.KeyboardUtils;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.customview.SelectorButton;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

import java.util.List;

public class ChatRoomFragment extends BaseFragment implements View.OnClickListener, InputDialogView.OnInputListener, KeyboardUtils.OnSoftKeyBoardChangeListener {

    private RecyclerView rvChatList;
    private SelectorButton btnShowDialog;
    TextView mCenimaTitle;
    private MessageAdapter messageAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Handle of the input dialog, set by showInputDialog; it stays null until the button is first
     * pressed, hence the null check in onSoftKeyBoardChange.
     */
    private BaseDialogDelegate dialogDelegate;
    private String mRoomId;


    @Override
    protected int createLayout() {
        return R.layout.fragment_chat_room;
    }


    /**
     * Creates the fragment with the room id in its arguments; getArgument reads it back under the
     * same "roomId" key.
     */
    public static ChatRoomFragment getInstance(String roomId) {
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        ChatRoomFragment chatRoomFragment = new ChatRoomFragment();
        chatRoomFragment.setArguments(bundle);

        return chatRoomFragment;
    }

    @Override
    protected void getArgument(Bundle bundle) {
        if (bundle != null)
            mRoomId = bundle.getString("roomId");
    }

    @Override
    protected void initListener() {
        btnShowDialog.setOnClickListener(this);
        KeyboardUtils.setOnSoftkeyboardChangeListener(mActivity, this);
    }

    @Override
    protected void initView() {
        rvChatList = (RecyclerView) findViewById(R.id.rv_chat_list);
        btnShowDialog = (SelectorButton) findViewById(R.id.shape_btn_show_dialog);
        messageAdapter = new MessageAdapter(mActivity);
        linearLayoutManager = new LinearLayoutManager(mActivity);
        rvChatList.setLayoutManager(linearLayoutManager);

        // The welcome title includes mRoomId, so getArgument must have run before this; otherwise
        // the text ends with "null".
        mCenimaTitle = (TextView) findViewById(R.id.tv_tips);
        mCenimaTitle.setText("欢迎来到聊天室:" + mRoomId);
    }

    @Override
    protected void loadData() {
        // Stable ids must be switched on before setAdapter, because RecyclerView throws if this
        // changes while the adapter has registered observers.
        messageAdapter.setHasStableIds(true);
        rvChatList.setAdapter(messageAdapter);

    }


    @Override
    public void onClick(View view) {
        if (view == btnShowDialog) {

            showInputDialog();
        }

    }

    //获取房间在线用户成功
    public void onGetOnlinesSuccess(List<UserInfoBean> onLineList) {

        messageAdapter.setOnlineList(onLineList);
    }


    //用户输入要发送消息回调
    @Override
    public void onSendMessage(String message) {

        //通过Activity发送
        if (mActivity instanceof ChatRoomActivity) {
            ((ChatRoomActivity) mActivity).onSendMultiMessage(1, message);
            // dialogDelegate is non-null here because this listener is only attached in
            // showInputDialog, which assigns the delegate straight after.
            dialogDelegate.dismiss();
        }

    }

    //键盘状态回调
    @Override
    public void onSoftKeyBoardChange(boolean isKeyBoardShow, int softKeybardHeight) {
        // Hiding the keyboard closes the input dialog, so the two leave the screen together.
        if (dialogDelegate != null && !isKeyBoardShow)
            dialogDelegate.dismiss();
    }

    //更新聊天列表
    public void onUpdataChatList(MultiMessage multiMessage) {
        if (messageAdapter != null) {
            messageAdapter.setMultiData(multiMessage);

            // After the adapter takes the message, the list jumps to its last row; with 8 items it
            // scrolls to position 7.
            int lastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = messageAdapter.getItemCount();
            if (lastItem < itemCount)
                rvChatList.scrollToPosition(itemCount - 1);

        }

    }


    /**
     * Each press builds a new input view and a new dialog pinned to the bottom at full screen
     * width. The new delegate replaces the previous one in dialogDelegate.
     */
    private void showInputDialog() {
        InputDialogView inputDialogView = new InputDialogView(mActivity);
        inputDialogView.setOnInputListener(this);
        dialogDelegate = BaseDialogFragment.newInstance().creatBuilder(mActivity, true)
                .setGravity(Gravity.BOTTOM)
                .setWidth(WindowUtil.getScreenWidth(mActivity))
                .setCancelBackpress(false)
                .setContentView(inputDialogView)
                .show();

    }


}
