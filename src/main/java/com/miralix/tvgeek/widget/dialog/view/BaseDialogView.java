/*
 * Base frame layout for dialog content. The constructor inflates the subclass's setLayoutId layout
 * into this view and hands the result to the subclass's initView. onCreated later records the
 * delegate and the saved state. showToast shows a message through Toastkeeper with the
 * construction context.
 */
package com.miralix.tvgeek.widget.dialog.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.miralix.tvgeek.common.util.Toastkeeper;
import com.miralix.tvgeek.widget.dialog.delegate.BaseDialogDelegate;

public abstract class BaseDialogView extends FrameLayout {
    protected Context mDialogContext;
    protected Bundle mBundle = null;
    protected View mContentView = null;
    protected BaseDialogDelegate mBaseDialogDelegate = null;

    public BaseDialogView(@NonNull Context context) {
        super(context);
        // Runs inside the constructor, so subclass overrides of setLayoutId and initView execute
        // before the subclass's own field initializers.
        initView(context);
    }

    private void initView(Context context){
        mDialogContext = context;
        // With attachToRoot true, inflate returns the root, which is this FrameLayout, so
        // mContentView refers to this view, not to the layout's top element.
        View view = LayoutInflater.from(context).inflate(setLayoutId(), this,true);
        mContentView = view;
        initView(view);
    }

    public abstract void initView(View view);

    @LayoutRes
    public abstract int setLayoutId();

    public void onCreated(@Nullable Bundle savedInstanceState){
        // Passes a null delegate, so any delegate recorded earlier is cleared.
        onCreated(null,savedInstanceState);
    }

    public void onCreated(BaseDialogDelegate baseDialogDelegate, @Nullable Bundle savedInstanceState){
        mBaseDialogDelegate = baseDialogDelegate;
        mBundle = savedInstanceState;
    }


    protected void showToast(String msg){
        Toastkeeper.getInstance().createBuilder(mDialogContext).setMessage(msg).show();
    }


}
