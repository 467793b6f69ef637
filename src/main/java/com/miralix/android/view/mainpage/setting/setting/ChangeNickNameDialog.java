/*
 * Shows a bottom-anchored dialog where the user types a new nickname and confirms or cancels. On
 * confirm, empty input is rejected. Otherwise the stored user's sex and birthday are read from
 * UserInfoDAO and sent with the new name through AccountRequest. The result comes back to the
 * owner only through NickNameCallback: onNickNameSaved after the request reports success, or
 * onNickNameError with a message. The owner must call setListener before the user can press
 * confirm, because every outcome calls the listener without a null check.
 */
package com.miralix.android.view.mainpage.setting.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.miralix.android.R;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.database.UserInfoDAO;
import com.miralix.android.ijkplayer.util.ScreenUtils;
import com.miralix.android.model.UserInfo;
import com.miralix.android.view.mainpage.user.countdown.EditTextUtils;

public class ChangeNickNameDialog extends DialogFragment {


    /**
     * Despite its id and name, this field holds the nickname input. ButterKnife fills it in
     * onCreateView and clears it in onDestroyView.
     */
    @BindView(R.id.et_input_mobile)
    EditText etInputMobile;

    private NickNameCallback listener;
    Unbinder unbinder;
    /**
     * Captured in onAttach and used for the DAO lookup when confirming, so a save needs the
     * fragment to be attached.
     */
    private Context context;

    public void setListener(NickNameCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_change_nickname, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Applied after binding, because etInputMobile is still null until ButterKnife.bind fills
        // it.
        EditTextUtils.setMaxLength(etInputMobile, 12);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound view and the click listeners. The generated unbind throws if it runs
        // twice, so this must pair one-to-one with the bind in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists only once the dialog is started, so its layout is adjusted
        // here rather than in onCreateView.
        Window window = getDialog().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Full screen width and content height. Together with the bottom gravity below, this makes
        // the dialog a bottom sheet.
        window.setLayout(ScreenUtils.getScreenWidth(getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Colour 0 is fully transparent, so the layout's own background shows instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(wlp);
        window.setAttributes(wlp);
        //底部显示
        window.setGravity(Gravity.BOTTOM);
    }


    @OnClick({R.id.tv_cancle, R.id.tv_ensure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.tv_ensure:
                try {
                    saveNickName();
                } catch (Exception e) {
                    // Any runtime exception thrown while reading the stored user or building the
                    // request becomes the same failure message instead of a crash.
                    listener.onNickNameError("修改昵称失败!");
                }
                break;
        }
    }

    private void saveNickName() {
        final String nickName = etInputMobile.getText().toString();
        // Only a zero-length string is rejected. A name made of spaces is sent as is.
        if (TextUtils.isEmpty(nickName)) {
            listener.onNickNameError("修改昵称不能为空!");
            return;
        }

        UserInfo userInfo = new UserInfoDAO(context).getUserInfo(context);
        AccountRequest request = new AccountRequest();
        // The nickname is the only new value. Sex and birthday are re-sent from the locally stored
        // user so that they stay unchanged.
        request.updateAccount(null, nickName, userInfo.getSex(), userInfo.getBirthday());
        request.setCallback(new ResultCallback() {
            @Override
            public void callBack(Object object) {
                // The callback result is cast to Boolean. On false the dialog stays open, so the
                // user can edit and retry.
                if ((Boolean) object) {
                    listener.onNickNameSaved(nickName);
                    dismiss();
                } else {
                    listener.onNickNameError("修改昵称失败!");
                }
            }
        });
    }

    /**
     * Implemented by SettingPresenter. onNickNameSaved fires only after a successful request, and
     * onNickNameError carries a text ready to show.
     */
    public interface NickNameCallback {
        void onNickNameError(String s);

        void onNickNameSaved(String nickName);
    }
}
