/*
 * Shows a full-screen translucent dialog with a titled grid of LifeParterInfo entries, taken from
 * the list and title given to the constructor. onCreate inflates the layout, sizes the window and
 * wires a LifeParterAdapter to the grid. Tapping an entry opens it through PlaybackUtils with the
 * caller's callback and cancels the dialog. A touch the base class leaves unhandled closes the
 * dialog when released in the top or bottom third of the screen.
 */
package com.miralix.android.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.PlaybackUtils;
import com.miralix.android.common.view.BaseDialog;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.model.LifeParterInfo;

import java.util.List;

public class LifeParterDialog extends BaseDialog implements
		AdapterView.OnItemClickListener {

	private Activity activity;
	private GridView gridView;
	private TextView titleView;
	private LifeParterAdapter adapter;
	List<LifeParterInfo> parters;
	private CallBackInterface callback;
	private String title;

	/**
	 * show() runs onCreate, which reads the title and list, so both are stored before it is
	 * called.
	 */
	public LifeParterDialog(Activity activity, List<LifeParterInfo> parters,
			String title, CallBackInterface callback) {
		super(activity, R.style.Translucent_NoTitle);
		this.callback = callback;
		this.activity = activity;
		this.title = title;
		setParters(parters);
		show();
	}

	public void initWindow() {
		Window w = getWindow();
		w.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		w.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	public void setParters(List<LifeParterInfo> parters) {
		this.parters = parters;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_life_layout);
		initWindow();
		this.titleView = (TextView) findViewById(R.id.life_parter_title);
		titleView.setText(title);
		this.gridView = (GridView) findViewById(R.id.gridview_parter);
		this.adapter = new LifeParterAdapter(activity);
		this.adapter.setItems(this.parters);
		this.gridView.setAdapter(adapter);
		this.gridView.setOnItemClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes the same list handed to the adapter, so the grid and this lookup see
		// the same entries.
		LifeParterInfo parter = parters.get(position);
		PlaybackUtils.openLifeParter(activity, parter, callback);
		cancel();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (super.onTouchEvent(event)) {
			return true;
		} else {
			int type = event.getAction();
			float y = event.getY();
			if (type == MotionEvent.ACTION_UP) {
				final DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height = dm.heightPixels;
				// With heightPixels 1800, a release with y under 600 or over 1200 dismisses, while
				// y from 600 to 1200 leaves the dialog open.
				if (y > height * 2 / 3 || y < height / 3) {
					dismiss();
				}
			}
			return false;
		}
	}

	/**
	 * Before onCreate the title view is null and the call does nothing.
	 */
	@Override
	public void setTitle(int resid) {
		if (titleView != null)
			titleView.setText(resid);
	}

}
