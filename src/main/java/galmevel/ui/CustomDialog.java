/*
 * Dialog built from a layout id, whose content, title and buttons are found by view id and
 * configured through chainable setters that return this. The longer constructors throw
 * IllegalArgumentException when the content or title id is not in the layout, and can widen the
 * window to fit the screen. The three-argument constructor binds no content or title, so
 * setMessage and setTitleText do nothing there. setAutoDismissDelay only sets a flag and a delay;
 * show posts the delayed message that DismissHandler turns into a dismiss.
 */
package galmevel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    public CustomDialog(Context context, int layoutID, int themeID) {
        super(context, themeID);
        setContentView(layoutID);
        // The handler binds to the looper of the constructing thread, so the dialog must be built
        // on a thread that has a looper.
        mHandler = new DismissHandler(this);
    }

    public CustomDialog(Context context, int layoutID, int contentID, int titleID, int themeID) {
        // Delegates to the full constructor with resizing turned on.
        this(context, layoutID, contentID, titleID, themeID, true);
    }

    public CustomDialog(Context context, int layoutID, int contentID, int titleID, int themeID, boolean isNeedResize) {
        super(context, themeID);
        setContentView(layoutID);

        mHandler = new DismissHandler(this);
        // A TextView content view feeds setMessage and an ImageView feeds setImageSource; any
        // other view type leaves both setters with no effect.
        mContentView = findViewById(contentID);

        if (null == mContentView) {
            throw new IllegalArgumentException("Parameter 'contentID' is illegal !");
        } else {

            if (mContentView instanceof TextView) {
                mTextView = (TextView) mContentView;
            } else if (mContentView instanceof ImageView) {
                mImageView = (ImageView) mContentView;
            }

        }

        // The title view is required, but setTitleText only sets text when it is a TextView.
        mContentTitleView = findViewById(titleID);

        if (null == mContentTitleView) {
            throw new IllegalArgumentException("Parameter 'titleId' is illegal !");
        } else {
            if (mContentTitleView instanceof TextView) {
                mTitleView = (TextView) mContentTitleView;
            }
        }

        // Resizing casts context to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        if (isNeedResize) {

            setDefaultDialogWidth(context, mTextView);
        }
    }

    /**
     * 自适应Dialog宽度方法
     * 
     * @param context
     *            dialog所需的Context容器
     * @param mTextView
     *            需要适应的TextView
     */
    private void setDefaultDialogWidth(Context context, TextView mTextView) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.copyFrom(getWindow().getAttributes());
        // Example: on a display 1080 pixels wide the dialog becomes 980 pixels wide, with its
        // height fitted to its content.
        param.width = screenWidth - 100;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(param);
    }

    /**
     * @param seconds 设置Dialog的自动消失时间
     */
    public CustomDialog setAutoDismissDelay(long seconds) {

        // Zero or negative seconds leave any earlier setting unchanged; 3 seconds becomes a 3000
        // ms delay.
        if (seconds > 0) {
            this.mAutoDismiss = true;
            this.mAutoDismissDelay = seconds * 1000L;
        }

        return this;
    }

    public CustomDialog setCancelableFlag(boolean cancelable) {
        super.setCancelable(cancelable);

        return this;
    }

    public CustomDialog setImageSource(int drawableSourceId) {
        if (null != mImageView) {
            mImageView.setBackgroundResource(drawableSourceId);
        }

        return this;
    }

    /**
     * 设置该窗口的文本
     */
    public CustomDialog setMessage(CharSequence text) {
        if (null != mTextView) {
            mTextView.setText(text);
        }

        return this;
    }

    public CustomDialog setNegativeButton(int buttonID, CharSequence text, final DialogInterface.OnClickListener listener) {

        // The id must name a Button in this layout, and a missing id throws. listener must not be
        // null, because every click calls it without a check.
        mNegativeButton = (Button) CustomDialog.this.findViewById(buttonID);

        if (null == mNegativeButton) {
            throw new IllegalArgumentException("Parameter 'negativeButtonID' is illegal !");
        } else {

            mNegativeButton.setText(text);

            mNegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Clicking does not dismiss the dialog; the listener has to do that itself if
                    // needed.
                    listener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }

        return this;
    }

    public CustomDialog setNeutralButton(int buttonID, CharSequence text, final DialogInterface.OnClickListener listener) {

        // Same rules as setNegativeButton, but it reports BUTTON_NEUTRAL to the listener.
        mNeutralButton = (Button) CustomDialog.this.findViewById(buttonID);

        if (null == mNeutralButton) {
            throw new IllegalArgumentException("Parameter 'neutralButtonID' is illegal !");
        } else {
            mNeutralButton.setText(text);

            mNeutralButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    listener.onClick(CustomDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            });
        }

        return this;
    }

    public CustomDialog setPositiveButton(int buttonID, CharSequence text, final DialogInterface.OnClickListener listener) {

        // Same rules as setNegativeButton, but it reports BUTTON_POSITIVE to the listener.
        mPositiveButton = (Button) CustomDialog.this.findViewById(buttonID);

        if (null == mPositiveButton) {
            throw new IllegalArgumentException("Parameter 'positiveButtonID' is illegal !");
        } else {
            mPositiveButton.setText(text);

            mPositiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }

        return this;
    }

    public CustomDialog setTitleText(CharSequence text) {

        if (null != mTitleView) {
            mTitleView.setText(text);
        }

        return this;
    }

    @Override
    public void show() {
        super.show();

        if (mAutoDismiss) {
            // Each call to show posts its own dismiss message, timed from this call.
            mHandler.sendEmptyMessageDelayed(HANDELER_MESSAGE_DISMISS, mAutoDismissDelay);
        }
    }

    private static final int HANDELER_MESSAGE_DISMISS = 0x01;

    // 定时器，用于定时关闭Dialog
    private static class DismissHandler extends Handler {
        /**
         * Holds a strong reference to the dialog for as long as a delayed message is pending.
         */
        private Dialog mDialog;

        public DismissHandler(Dialog dialog) {
            this.mDialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only the dismiss message acts here; any other what value gets only the base
            // handler's behaviour.
            if (msg.what == HANDELER_MESSAGE_DISMISS) {
                if (null != mDialog) {

                    mDialog.dismiss();
                }
            }
        }
    }

    private DismissHandler mHandler;

    // 指示自动消失窗口的一些声明
    private boolean mAutoDismiss = false;
    /**
     * Delay in milliseconds; it has meaning only when mAutoDismiss is true.
     */
    private long mAutoDismissDelay;

    // 相关视图声明
    private LinearLayout mLayout;

    private ImageView mImageView;

    private View mContentView;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private Button mNeutralButton;
    private TextView mTextView;

    private View mContentTitleView;
    private TextView mTitleView;

}
