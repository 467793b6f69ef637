/*
 * DialogFragment that displays the loading layout and cannot be closed by the user. onStart turns
 * off both cancel-on-outside-touch and cancel, and installs a key listener that consumes the back
 * key.
 */
package com.miralix.tvgeek.common.http;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.miralix.tvgeek.R;

/**
 * 请求网络时的Progress
 */

public class HttpDialog extends DialogFragment {

    public static HttpDialog newInstance() {
        HttpDialog dialog = new HttpDialog();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout parameters from XML are
        // not applied.
        View loadingView = inflater.inflate(R.layout.dialog_http_loading, null);
        return loadingView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart, so these settings are applied each time the fragment
        // starts.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true for the first back press stops the default handling. Repeated
                // presses fall through, but setCancelable(false) still keeps the dialog open.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;// true : 不执行按键原方法
                }
                return false;
            }
        };
        dialog.setCancelable(false);
        dialog.setOnKeyListener(keyListener);

    }
}
