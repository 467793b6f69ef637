/*
 * Base for dialogs shown as a right-hand panel over half the screen width. onCreate keeps the host
 * activity for subclasses and for the width used here. onCreateView asks for a window without a
 * title, and onStart sizes and places the window each time the dialog starts. Turning to portrait
 * closes the panel.
 */
package com.miralix.android.ijkplayer.widget.sidepanel;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miralix.android.R;
import com.miralix.android.ijkplayer.util.ScreenUtils;

public class SideDialogBase extends DialogFragment {
    public Activity activity;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is set on the window, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fragment's default view is null, so subclasses supply their own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // No dialog exists when the fragment is used as an embedded view, so nothing is styled
        // then.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            params.gravity = Gravity.RIGHT;
            // Integer half of the screen width: for example, both 1080 and 1081 give 540.
            params.width = ScreenUtils.getScreenWidth(activity) / 2;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // No dimming of the content behind the panel.
            params.dimAmount = 0.0f;
            window.setWindowAnimations(R.style.Animation_Popu);
            window.setAttributes(params);
        }
    }
}
