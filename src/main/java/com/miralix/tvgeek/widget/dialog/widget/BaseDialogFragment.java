/*
 * DialogFragment host for a DialogBuilderImpl. Both creatBuilder overloads create a new builder
 * and reuse a single DialogFragmentDelegate; the second also records whether the soft keyboard
 * should be forced visible. onStart caches the dialog, applies that keyboard mode, then runs the
 * delegate's init with the window and the latest builder. onDestroy dismisses the cached dialog if
 * it is still showing.
 */
package com.miralix.tvgeek.widget.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import com.miralix.tvgeek.widget.dialog.delegate.DialogFragmentDelegate;
import com.miralix.tvgeek.widget.dialog.impl.DialogBuilderImpl;

public class BaseDialogFragment extends DialogFragment {
    private Dialog mDialog;
    private DialogBuilderImpl dialogBuilder;
    private boolean mShowSoftboard;
    private DialogFragmentDelegate dialogImpl = null;
    private Context mContext;



    public static BaseDialogFragment newInstance() {

        return new BaseDialogFragment();
    }


    /**
     * Leaves mShowSoftboard unchanged, so a true set earlier by the two-argument overload stays in
     * force.
     */
    public DialogBuilderImpl creatBuilder(Context context) {
        mContext = context;
        dialogBuilder = new DialogBuilderImpl(mContext);
        if (dialogImpl == null) {
            dialogImpl = new DialogFragmentDelegate(mContext, this);
        }
        dialogBuilder.onAttachedDialog(dialogImpl);
        return dialogBuilder;
    }

    public DialogBuilderImpl creatBuilder(Context context,boolean showSoftboard) {
        mContext = context;
        mShowSoftboard = showSoftboard;
        dialogBuilder = new DialogBuilderImpl(mContext);
        if (dialogImpl == null) {
            dialogImpl = new DialogFragmentDelegate(mContext, this);
        }
        dialogBuilder.onAttachedDialog(dialogImpl);
        return dialogBuilder;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Cached so onDestroy can dismiss this same dialog.
        mDialog = getDialog();
        Window window = mDialog.getWindow();

        if(mShowSoftboard){
            // Set before the delegate's init runs on the same window.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        if (dialogImpl != null) {
            dialogImpl.init(window, dialogBuilder);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared only when the dialog was still showing; otherwise it is kept.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }

    }


}
