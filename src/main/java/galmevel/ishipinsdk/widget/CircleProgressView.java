/*
 * Inflates a layout resolved by resource name into this view, sizes it as a centered 150dp square,
 * and lets callers update its message text and toggle its visibility.
 */
package galmevel.ishipinsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.ishipinsdk.widget.util.DisplayUtils;
import galmevel.model.util.ResourceIdResolver;

public class CircleProgressView extends LinearLayout {

	private ResourceIdResolver mResIdRetriever;
	private TextView mRemindTV;
	public CircleProgressView(Context context) {
		this(context, null);
	}
	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mResIdRetriever = ResourceIdResolver.getInstance(context);
		initView(context);
	}
	
	private void initView(Context context) {
		// The layout and the text view id are looked up by resource name at runtime rather than
		// through compiled R constants.
		int layoutID = mResIdRetriever.execute("layout", "galmevel_circle_progress");
		View view = LayoutInflater.from(context).inflate(layoutID , this, true);
		// inflate with attachToRoot true returns this view, so these params size and center the
		// widget itself within a RelativeLayout parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 150f), DisplayUtils.dip2px(context, 150f));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);  
		view.setLayoutParams(params);
		mRemindTV = (TextView) view.findViewById(mResIdRetriever.execute("id", "galmevel_tv_remind"));
	}

	public void dismiss() {
		this.setVisibility(View.GONE);
	}
	
	public void setMessage(String msg) {
		// A null message is ignored, so the previous text stays shown.
		if(null != msg) {
			mRemindTV.setText(msg);
		}
	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
	}
}
