/*
 * Reuses DownloadActivity's title bar and edit toggle for downloads in progress, swapping in its
 * own layout, title text and the DownloadingFragment found in that layout.
 */
package com.miralix.android.view.video.download;

import android.annotation.SuppressLint;
import android.view.View;

import com.miralix.android.R;

@SuppressLint("NewApi")
public class DownloadingActivity extends DownloadActivity implements
		View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_downloading;
	}

	@Override
	protected void initView() {
		super.initView();
		title.setText(R.string.downloading_title);
	}

	@Override
	protected void initData() {
		fragment = (DownloadingFragment) getFragmentManager().findFragmentById(
				R.id.cbc_downloading_list);
	}

}
