/*
 * User's own page: shows the nickname and head picture, opens other screens from its buttons, and
 * lets the user change the head picture. Tapping the head opens a dialog built around a reused
 * SelectHeadView. Choosing a mode starts ChooseImageTask with crop and compress on. Its result
 * comes back through onActivityResult to handleResult, and then to onSuccess or onError. onSuccess
 * uploads the image file as multipart data; when the server answers code "100", the returned head
 * icon value is stored and the chosen bitmap is shown in the header.
 */
package com.miralix.tvgeek.business.my.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;
import com.miralix.tvgeek.business.my.ChooseImageTask;
import com.miralix.tvgeek.business.my.ImageLoader2;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.business.my.bean.ChangeHeadBean;
import com.miralix.tvgeek.business.my.widget.CircleImageView2;
import com.miralix.tvgeek.business.my.widget.SelectHeadView;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.miralix.tvgeek.common.http.BaseObserver;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.exception.ExceptionCallback;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;

/**
 * 我的fragment，功能如下；
 * 1、个人信息编辑
 * 2、推送消息
 * 3、跳转个人页面，比如收藏 历史
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, ChooseImageTask.OnSelectListener, SelectHeadView.OnSelectHeadListener {

    CircleImageView2 header;
    TextView userNameTx;
    TextView userIDTx;
    private ImageView ivNotifyMsg;
    private ImageView ivStting;
    private TextView tvCollection;
    private TextView tvOrder;
    private TextView tvHistory;
    private TextView tvComment;

    private SelectHeadView selectHeadView;
    private BaseDialogDelegate selectHeadDialog;

    /**
     * Builder of the last started pick, kept so onActivityResult can hand it to ChooseImageTask;
     * it is null until a mode is chosen.
     */
    private ChooseImageTask.Builder selectUserHeadTask;

    @Override
    protected int createLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void getArgument(Bundle bundle) {

    }

    @Override
    protected void initView() {
        header = (CircleImageView2) findViewById(R.id.c_head_image);
        userNameTx = (TextView) findViewById(R.id.c_my_username);
        userIDTx = (TextView) findViewById(R.id.c_my_id);
        ivNotifyMsg = (ImageView) findViewById(R.id.iv_notify_message);
        ivStting = (ImageView) findViewById(R.id.iv_setting);

        tvCollection = (TextView) findViewById(R.id.tv_collection);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvHistory = (TextView) findViewById(R.id.tv_history);
        tvComment = (TextView) findViewById(R.id.tv_comment);
    }

    //初始化监听器
    @Override
    protected void initListener() {
        header.setOnClickListener(this);
        ivNotifyMsg.setOnClickListener(this);
        ivStting.setOnClickListener(this);

        tvCollection.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        tvHistory.setOnClickListener(this);
        tvComment.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The nickname comes from a static field on ControllerApplication; ImageLoader2 loads the
        // head picture into the header view.
        userNameTx.setText(ControllerApplication.mNickName);
        ImageLoader2.loadUserHead(mActivity, header);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one activity class. The header opens the picker instead, and any
        // other view does nothing.
        Class<? extends Activity> targetClass = null;
        if (v == ivNotifyMsg) {
            targetClass = NotifyMessageActivity.class;
        } else if (v == ivStting) {
            targetClass = SettingActivity.class;
        } else if (v == tvCollection) {
            targetClass = CollectionActivity.class;
        } else if (v == tvOrder) {
            targetClass = OrderActivity.class;
        } else if (v == tvHistory) {
            targetClass = HistoryActivity.class;
        } else if (v == tvComment) {
            targetClass = CommentsActivity.class;
        } else if (v == header) {
            selectUserHead();
            return;
        } else {
            return;
        }

        jumpToTargetActivity(targetClass);
    }

    private void jumpToTargetActivity(Class<? extends Activity> targetClass) {
        Intent intent = new Intent(mActivity, targetClass);
        startActivity(intent);
    }


    /**
     * The SelectHeadView and its listener are set up once and reused, but a new dialog is built on
     * every tap and kept in selectHeadDialog for onCancle to dismiss.
     */
    private void selectUserHead() {
        if (selectHeadView == null) {
            selectHeadView = new SelectHeadView(mActivity);
            selectHeadView.setOnSelectHeadListener(this);
        }

        selectHeadDialog = BaseDialogFragment.newInstance().creatBuilder(mActivity)
                .setWidth(WindowUtil.getNiceScreenWidth(mActivity))
                .setContentView(selectHeadView)
                .show();
    }

    /**
     * 按选择的方式获取头像，然后关闭选择框
     */
    @Override
    public void onSelectHeadMode(boolean isGallery) {
        // Gallery maps to type 102 and the other choice to 100; both values go to ChooseImageTask
        // as they are.
        int type = isGallery ? 102 : 100;
        selectUserHeadTask = ChooseImageTask.getInstance().createBuilder(mActivity)
                .setType(type)
                .setIsCrop(true)
                .setIsCompress(true)
                .setOnSelectListener(this)
                .perform();
        // Reuses the cancel path to close the choice dialog after the pick has started.
        onCancle();
    }

    private void uploadUserHead(Bitmap bitmap) {
        // The upload reads the file at this fixed path, not the bitmap; the bitmap is only shown
        // after a successful upload. If the file does not exist, nothing is sent and no message is
        // shown.
        File file = new File("/sdcard/SelectImage/", "userhead.jpg");
        if (file.exists()) {
            MediaType type = MediaType.parse("multipart/form-data");
            RequestBody mFile = RequestBody.create(type, file);
            // Sent as form field "file" under the file's own name, userhead.jpg.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), mFile);

            RetrofitManager.getInstance().createService(MineApiService.class)
                    .upLoadUserHead(part)
                    .compose(TransformUtils.toMainThread())
                    .compose(TransformUtils.showDialog(mActivity, "正在上传头像"))
                    .subscribe(new BaseObserver<ChangeHeadBean>() {
                        @Override
                        protected void onSuccess(ChangeHeadBean t) {
                            // Only code "100" counts as success. Any other code shows the server's
                            // message and leaves the stored head and the header view unchanged.
                            if (t.getCode().equals("100")) {
                                uploadUserHeadSuccess(bitmap, t);
                            } else {
                                MineFragment.this.showToast("上传头像失败：" + t.getMsg());
                            }
                        }

                        @Override
                        protected void onfailed(ExceptionCallback callback) {
                            super.onfailed(callback);
                            MineFragment.this.showToast("上传头像失败：" + callback.getDisplayMessage());
                        }
                    });
        }
    }

    /**
     * Stores the server's head value under "net_user_head" first, then shows the local bitmap
     * circle-cropped, so the new head appears without downloading it again.
     */
    private void uploadUserHeadSuccess(Bitmap bitmap, ChangeHeadBean t) {
        SPUtils.putStringType(mActivity, "net_user_head", t.getUserHeadIcon());
        Glide.with(mActivity).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(header);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // A null bitmap from the picker is reported as a head change error, and nothing is
        // uploaded.
        if (bitmap != null) {
            uploadUserHead(bitmap);
        } else {
            showToast("修改头像异常");
        }
    }

    @Override
    public void onError(String message) {
        showToast(message);
    }

    @Override
    public void onCancle() {
        // selectHeadDialog is only assigned in selectUserHead, so this needs the dialog to have
        // been opened first.
        selectHeadDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result reaching this fragment is forwarded together with the last pick
        // builder, which carries the listener that receives onSuccess or onError.
        ChooseImageTask.getInstance().handleResult(requestCode, resultCode, data, selectUserHeadTask);
    }
}
