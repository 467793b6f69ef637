/*
 * A BottomSheetDialog that sets up its window from a BottomDialogBuilderImpl. creatBuilder makes a
 * new builder on each call but creates a DialogDelegate only once, attaches it to that builder and
 * returns the builder. onCreate then passes the window and the most recent builder to the
 * delegate's init. creatBuilder must therefore run before the dialog is first created, or init is
 * skipped.
 */
package com.miralix.tvgeek.widget.dialog.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.view.Window;

import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;
import com.miralix.tvgeek.widget.dialog.delegate.DialogDelegate;
import com.miralix.tvgeek.widget.dialog.impl.BottomDialogBuilderImpl;

public class BaseBottomSheetDialog extends BottomSheetDialog{
    private BottomDialogBuilderImpl dialogBuilder;
    private BaseDialogDelegate dialogDelegate = null;
    private Context mContext;

    public BaseBottomSheetDialog(@NonNull Context context) {
        this(context,0);
    }

    public BaseBottomSheetDialog(@NonNull Context context, int theme) {
        super(context,theme);
        mContext = context;

    }

    public static BaseBottomSheetDialog newInstance(Context context) {

        return newInstance(context,0);
    }
    public static BaseBottomSheetDialog newInstance(Context context,@StyleRes int  theme) {

        return new BaseBottomSheetDialog(context,theme);
    }


    /**
     * Each call replaces dialogBuilder, so onCreate sees only the last builder returned; settings
     * made on an earlier one are not used.
     */
    public BottomDialogBuilderImpl creatBuilder() {
        dialogBuilder = new BottomDialogBuilderImpl(mContext);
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

        // The delegate is null if creatBuilder was never called, and the window then keeps the
        // superclass's setup.
        if (dialogDelegate != null) {
            dialogDelegate.init(window,dialogBuilder);
        }
    }
}
