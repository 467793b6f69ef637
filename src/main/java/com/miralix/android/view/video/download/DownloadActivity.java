/*
 * Hosts the downloaded-videos fragment under a title bar where a trash-can button and a "complete"
 * text button take turns being visible. Pressing either one flips the fragment adapter's edit
 * mode, so the two buttons mark entering and leaving edit mode. initData takes the fragment from
 * the layout. DownloadingActivity reuses all of this with another layout and fragment.
 */
package com.miralix.android.view.video.download;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.video.BaseVideoAdapter;
import com.miralix.android.view.video.VideoFragment;

@SuppressLint("NewApi")
public class DownloadActivity extends BaseActivity implements OnClickListener {

	/**
	 * Protected so the subclass can put its own fragment here; the button clicks reach the adapter
	 * through it.
	 */
	protected VideoFragment fragment;
	protected TextView title;
	private ImageView rightButton;
	private TextView completeButton;

	/**
	 * Flips the mode rather than setting it, so the visible button stays correct only while it is
	 * in step with the adapter's state.
	 */
	private void toggleEditMode(BaseVideoAdapter adapter) {
		boolean isEditMode = adapter.isEditMode();
		adapter.setEditMode(!isEditMode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_download;
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.sub_title_tv);
		completeButton = (TextView) findViewById(R.id.complete_operation);
		rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
		rightButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		title.setTextSize(18);
		title.setText(R.string.off_line_download);
		rightButton.setImageResource(R.drawable.garbage_can);
		findViewById(R.id.sub_title_button_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		fragment = (DownloadedFragment) getFragmentManager().findFragmentById(
				R.id.cbc_download_list);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sub_title_button_back) {
			this.finish();
		}

		if (v.getId() == R.id.sub_title_button_right) {
			completeButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			toggleEditMode(fragment.getAdapter());
		}

		if (v.getId() == R.id.complete_operation) {
			completeButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.VISIBLE);
			toggleEditMode(fragment.getAdapter());
		}
	}

}
