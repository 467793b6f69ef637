/*
 * Wraps one SimpleDialogView in a dialog that is rebuilt on each show. The listener is set on that
 * view, so it carries over to every later show without being set again. show sets the message and
 * action code, then builds and shows a dialog at WindowUtil's screen width. dismiss closes only
 * the most recently shown dialog.
 */
package com.miralix.tvgeek.business.cinema;

import android.content.Context;

import com.miralix.tvgeek.business.cinema.listener.OnSimpleDialogListener;
import com.miralix.tvgeek.business.cinema.widget.SimpleDialogView;
import com.miralix.tvgeek.common.util.WindowUtil;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.widget.BaseDialogFragment;

/**
 * A confirm / cancel dialog with a message; confirming reports the action it was shown for.
 */
public class SimpleDialog {

    private final Context mContext;
    private final SimpleDialogView mDialogView;
    /**
     * Holds the dialog from the latest show call; it stays null until show runs, which is why
     * dismiss checks it.
     */
    private BaseDialogDelegate mDialog;

    public SimpleDialog(Context context) {
        mContext = context;
        mDialogView = new SimpleDialogView(context);
    }

    /**
     * The message and action are set on the view before the dialog is built, so the view already
     * holds them when the dialog appears.
     */
    public void show(String message, int action) {
        mDialogView.setMessage(message);
        mDialogView.setAction(action);
        mDialog = BaseDialogFragment.newInstance().creatBuilder(mContext)
                .setWidth(WindowUtil.getNiceScreenWidth(mContext))
                .setContentView(mDialogView)
                .show();
    }

    public void setOnSimpleDialogListener(OnSimpleDialogListener listener) {
        mDialogView.setSimpleDialogListener(listener);
    }

    /**
     * Does nothing if show was never called.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
