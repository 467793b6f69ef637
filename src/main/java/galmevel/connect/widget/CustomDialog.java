/*
 * Builds a dialog from a layout resource, with setters that each return the dialog so calls can be
 * chained. A content view found by id is kept as text or image, and setMessage or setImageSource
 * fills whichever one was found. Button setters look their button up in the same layout and
 * forward clicks to a DialogInterface listener, passing the matching BUTTON_ code. When a positive
 * auto-dismiss delay has been set, show() posts a delayed message to a handler that dismisses the
 * dialog.
 */
package galmevel.connect.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomDialog extends Dialog {
	private Button mPositiveButton;
	private Button mNeutralButton;
	private Button mNegativeButton;
	private TextView mTextView;
	private ImageView mImageView;
	private View mContentView;

	/**
	 * Created with Handler's no-argument constructor, so it runs on the looper of the thread that
	 * built the dialog; that thread must have a looper.
	 */
	private DismissHandler mHandler;

	/**
	 * Only setAutoDismissDelay sets this, and nothing in the class clears it again.
	 */
	private boolean mAutoDismiss;
	private long mAutoDismissDelay;
	private static final int HANDELER_MESSAGE_DISMISS = 1;

	/**
	 * Static nested class, so it holds no hidden outer reference, only the dialog passed in.
	 */
	private static class DismissHandler extends Handler {
		private Dialog mDialog;

		public DismissHandler(Dialog dialog) {
			mDialog = dialog;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Any other message code is ignored.
			case HANDELER_MESSAGE_DISMISS:
				if (mDialog != null) {
					mDialog.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * This constructor finds no content view, so setMessage and setImageSource have no effect on
	 * dialogs built with it.
	 */
	public CustomDialog(Context context, int layoutResID, int themeResID) {
		super(context, themeResID);
		setContentView(layoutResID);

		mHandler = new DismissHandler(this);
	}

	public CustomDialog(Context context, int layoutResID, int contentID,
			int themeResID) {
		super(context, themeResID);
		setContentView(layoutResID);

		mHandler = new DismissHandler(this);

		// The id must name a view in the layout just set; if it does not, the constructor throws.
		mContentView = findViewById(contentID);
		if (mContentView == null) {
			throw new IllegalArgumentException(
					"Parameter 'contentID' is illegal !");
		}
		// A content view that is neither a TextView nor an ImageView leaves both fields null, so
		// the message and image setters do nothing.
		if (mContentView instanceof TextView) {
			mTextView = (TextView) mContentView;
		} else if (mContentView instanceof ImageView) {
			mImageView = (ImageView) mContentView;
		}

	}

	public CustomDialog setAutoDismissDelay(long delay) {
		// A zero or negative delay is ignored and keeps any earlier setting:
		// setAutoDismissDelay(3000) followed by setAutoDismissDelay(0) still dismisses 3000 ms
		// after show().
		if (delay > 0) {
			mAutoDismiss = true;
			mAutoDismissDelay = delay;
		}

		return this;
	}

	public CustomDialog setCancelableFlag(boolean cancelableFlag) {
		super.setCancelable(cancelableFlag);

		return this;
	}

	public CustomDialog setImageSource(int rid) {
		if (mImageView != null) {
			mImageView.setBackgroundResource(rid);
		}
		return this;
	}

	public CustomDialog setMessage(CharSequence message) {
		if (mTextView != null) {
			mTextView.setText(message);
		}

		return this;
	}

	public CustomDialog setNegativeButton(int negativeButtonID,
			CharSequence negativeButtonText,
			final DialogInterface.OnClickListener listener) {
		// The id must name a Button in the constructor's layout; a missing id throws here.
		mNegativeButton = (Button) findViewById(negativeButtonID);
		if (mNegativeButton == null) {
			throw new IllegalArgumentException(
					"Parameter 'negativeButtonID' is illegal !");
		}

		mNegativeButton.setText(negativeButtonText);
		mNegativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so it must not be null.
				listener.onClick(CustomDialog.this,
						DialogInterface.BUTTON_NEGATIVE);
			}
		});

		return this;
	}

	public CustomDialog setNeutralButton(int neutralButtonID,
			CharSequence neutralButtonText,
			final DialogInterface.OnClickListener listener) {
		// Works like setNegativeButton but reports BUTTON_NEUTRAL.
		mNeutralButton = (Button) findViewById(neutralButtonID);
		if (mNeutralButton == null) {
			throw new IllegalArgumentException(
					"Parameter 'neutralButtonID' is illegal !");
		}

		mNeutralButton.setText(neutralButtonText);
		mNeutralButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(CustomDialog.this,
						DialogInterface.BUTTON_NEUTRAL);
			}
		});

		return this;
	}

	public CustomDialog setPositiveButton(int positiveButtonID,
			CharSequence postiveButtonText,
			final DialogInterface.OnClickListener listener) {
		// Works like setNegativeButton but reports BUTTON_POSITIVE.
		mPositiveButton = (Button) findViewById(positiveButtonID);
		if (mPositiveButton == null) {
			throw new IllegalArgumentException(
					"Parameter 'positiveButtonID' is illegal !");
		}

		mPositiveButton.setText(postiveButtonText);
		mPositiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(CustomDialog.this,
						DialogInterface.BUTTON_POSITIVE);
			}
		});

		return this;
	}

	public CustomDialog setTitleText(CharSequence title) {
		super.setTitle(title);
		return this;
	}

	@Override
	public void show() {
		// The dialog is shown first, and the dismiss timer is started after that.
		super.show();
		// The delay counts from this call; a dismiss still pending from an earlier show() is dropped.
		if (mAutoDismiss) {
			mHandler.removeMessages(HANDELER_MESSAGE_DISMISS);
			mHandler.sendEmptyMessageDelayed(HANDELER_MESSAGE_DISMISS,
					mAutoDismissDelay);
		}
	}
}
