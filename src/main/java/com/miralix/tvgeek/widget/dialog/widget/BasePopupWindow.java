/*
 * A PopupWindow with a transparent background, set up from a PopupWindowBuilderImpl. On its first
 * call, creatBuilder creates a PopupWindowDelegate with this popup and the new builder, then runs
 * init at once with the hosting Activity's window. Every call attaches the delegate to the builder
 * it returns. The context must be an Activity, because creatBuilder casts it.
 */
package com.miralix.tvgeek.widget.dialog.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.PopupWindow;

import com.miralix.tvgeek.widget.dialog.delegate.PopupWindowDelegate;
import com.miralix.tvgeek.widget.dialog.impl.PopupWindowBuilderImpl;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class BasePopupWindow extends PopupWindow {
    private PopupWindowBuilderImpl dialogBuilder;
    private PopupWindowDelegate dialogImpl;
    private Context mContext;


    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;

        /*设置成透明背景*/
        setBackgroundDrawable(new ColorDrawable(0));
    }

        public static BasePopupWindow newInstance(Context context) {

                return new BasePopupWindow(context);
            }


    public PopupWindowBuilderImpl creatBuilder() {
        dialogBuilder = new PopupWindowBuilderImpl(mContext);
        if (dialogImpl == null) {
            dialogImpl = new PopupWindowDelegate(this,dialogBuilder);

            // Runs before the caller has used any setter on the returned builder; the cast throws
            // ClassCastException unless the context is an Activity.
            dialogImpl.init(((Activity)mContext).getWindow(),dialogBuilder);
        }
        // On later calls the existing delegate is attached to the new builder, but the new builder
        // is not passed to its constructor or to init.
        dialogBuilder.onAttachedDialog(dialogImpl);
        return dialogBuilder;
    }


}
