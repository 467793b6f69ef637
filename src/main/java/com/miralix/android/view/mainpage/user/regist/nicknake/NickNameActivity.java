/*
 * Runs the screen where a new user sets a nickname of at most 8 characters and can add a head
 * image. Confirm hands the trimmed text to NickNamePresenter. Once the save succeeds, the nickname
 * is also written locally and the screen finishes with result 1. Skip finishes with the same
 * result and saves nothing. Image picking is split across calls: the presenter supplies a
 * ChooseImageTask.Builder through showPicker, and onActivityResult later hands that builder to
 * ChooseImageTask. The uploaded file is then shown as a circle.
 */
package com.miralix.android.view.mainpage.user.regist.nicknake;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;
import com.miralix.android.base.BasePresenter2;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.view.mainpage.user.countdown.EditTextUtils;
import com.miralix.tvgeek.business.my.ChooseImageTask;

import java.io.File;

public class NickNameActivity extends BaseMVPActivity implements NickNameView {
    @BindView(R.id.et_input_name)
    EditText etInputNickname;
    @BindView(R.id.iv_add_head)
    ImageView ivAddHead;
    private NickNamePresenter presenter;
    private ChooseImageTask.Builder imageBuilder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return initPresenter();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Limits the field to 8 characters when the intent is handled.
        EditTextUtils.setMaxLength(etInputNickname, 8);
    }

    protected NickNamePresenter initPresenter() {
        presenter = new NickNamePresenter(this, this);
        return presenter;
    }

    @OnClick({R.id.iv_back, R.id.tv_jump, R.id.tv_ensure, R.id.iv_add_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_jump:
                finishWithResult();
                break;
            case R.id.tv_ensure:
                // Trimming turns whitespace-only input such as "   " into "", which the presenter
                // rejects.
                presenter.submitNickName(etInputNickname.getText().toString().trim());
                break;
            case R.id.iv_add_head:
                presenter.pickHeadImage();
                break;
        }
    }

    public void finishWithResult() {
        // Skip and a successful save both return 1, so the caller cannot tell them apart by result
        // code.
        setResult(1);
        finish();
    }

    @Override
    public void showPicker(ChooseImageTask.Builder builder) {
        // Stored for onActivityResult; it stays null until the presenter has called showPicker.
        imageBuilder = builder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded regardless of requestCode.
        ChooseImageTask.getInstance().handleResult(requestCode, resultCode, data, imageBuilder);
    }

    @Override
    public void showUploaded(File file, String baseImg) {
        Glide.with(this).load(file)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(ivAddHead);
    }

    @Override
    public void showError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onNickNameSaved(String nickName) {
        // The local record is updated before the screen closes.
        new UserInfoDAO(this).updateNickName(this, nickName);
        finishWithResult();
    }

    @Override
    public void onNickNameError(String error) {
        showToast(error);
    }
}
