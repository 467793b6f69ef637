/*
 * Sets up the title bar of the favorites screen: an 18-size title, a trash-can icon on the right
 * button, and a back button whose click finishes the activity. initData and item clicks do
 * nothing.
 */
package com.miralix.android.view.video.collection;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.view.BaseActivity;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseActivity implements
		OnItemClickListener {
	private TextView title;
	private ImageView rightButton;

	private void initViews() {
		title = (TextView) findViewById(R.id.sub_title_tv);
		rightButton = (ImageView) findViewById(R.id.sub_title_button_right);
		title.setTextSize(18);
		title.setText(R.string.my_collections);
		rightButton.setImageResource(R.drawable.garbage_can);
		findViewById(R.id.sub_title_button_back).setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.cbc_activity_collection;
	}

	@Override
	protected void initView() {

		initViews();

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		// Only the back button reacts here; the right button gets an icon but no click listener in
		// this class.
		if (v.getId() == R.id.sub_title_button_back) {
			this.finish();
		}
	}

}
