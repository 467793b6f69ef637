/*
 * Fragment-hosted bottom sheet. creatBuilder(context) creates a new BottomDialogBuilderImpl on
 * every call and a DialogFragmentDelegate only once, and attaches the delegate to the new builder.
 * onStart passes the dialog's window and the latest builder to the delegate's init, so init runs
 * again each time the fragment starts.
 */
package com.miralix.tvgeek.widget.dialog.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.Window;

import com.miralix.tvgeek.widget.dialog.delegate.DialogFragmentDelegate;
import com.miralix.tvgeek.widget.dialog.impl.BottomDialogBuilderImpl;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private BottomDialogBuilderImpl dialogBuilder;

    private DialogFragmentDelegate dialogImpl = null;



    public static BaseBottomSheetDialogFragment newInstance() {

        return new BaseBottomSheetDialogFragment();
    }


    /**
     * The context comes from the caller rather than the fragment, so this can run before the
     * fragment is attached.
     */
    public BottomDialogBuilderImpl creatBuilder(Context context) {
        dialogBuilder = new BottomDialogBuilderImpl(context);
        if (dialogImpl == null) {
            dialogImpl = new DialogFragmentDelegate(context, this);
        }
        dialogBuilder.onAttachedDialog(dialogImpl);
        return dialogBuilder;
    }



    @Override
    public void onStart() {
        super.onStart();

        // Relies on the fragment's dialog existing by onStart.
        Window window = getDialog().getWindow();

        if (dialogImpl != null) {
            dialogImpl.init(window, dialogBuilder);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
