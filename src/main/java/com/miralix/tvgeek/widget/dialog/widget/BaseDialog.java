/*
 * A plain Dialog whose window is set up from a DialogBuilderImpl. creatBuilder creates a new
 * builder each call, creates a DialogDelegate once, attaches it and returns the builder for
 * chaining. onCreate passes the window and the latest builder to the delegate's init. Only a
 * builder made before the dialog is first created reaches init this way.
 */
package com.miralix.tvgeek.widget.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Window;

import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.delegate.DialogDelegate;
import com.miralix.tvgeek.widget.dialog.impl.DialogBuilderImpl;

public class BaseDialog extends Dialog {
    private DialogBuilderImpl dialogBuilder;
    private BaseDialogDelegate dialogDelegate = null;
    private Context mContext;

    public BaseDialog(Context context) {
        this(context,0);
    }

    public BaseDialog(Context context, @StyleRes int theme) {
        super(context,theme);
        mContext = context;

    }

    public static BaseDialog newInstance(Context context) {

        return newInstance(context,0);
    }
    public static BaseDialog newInstance(Context context,@StyleRes int  theme) {

        return new BaseDialog(context,theme);
    }


    public DialogBuilderImpl creatBuilder() {
        // Replaces any earlier builder, so only settings on the last returned builder reach
        // onCreate.
        dialogBuilder = new DialogBuilderImpl(mContext);
        if (dialogDelegate == null) {
            dialogDelegate = new DialogDelegate(mContext,this);

        }
        dialogBuilder.onAttachedDialog(dialogDelegate);
        return dialogBuilder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        if (dialogDelegate != null) {
            // Skipped when creatBuilder was never called, leaving the window as Dialog set it up.
            dialogDelegate.init(window,dialogBuilder);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
