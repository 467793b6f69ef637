/*
 * Shows a ViewPager built in code, with one full-color page for each entry of PAGE_COLORS. Only
 * the last page carries text and a click, which starts HomeActivity and finishes this activity.
 */
package com.miralix.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.view.mainpage.HomeActivity;

/**
 * The guide pages LoadingActivity shows on a fresh install or an update: swiped through, the last
 * one opens HomeActivity when tapped.
 */
public class MiraLixGuidePageActivity extends Activity {

	/**
	 * The array length sets the page count and each index sets a background. Adding a color
	 * therefore adds a page and moves the entry button onto it.
	 */
	static final int[] PAGE_COLORS = { Color.rgb(0x2B, 0x8C, 0xE6), Color.rgb(0x22, 0xAA, 0x88),
			Color.rgb(0xF0, 0x8A, 0x24) };

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pager = new ViewPager(this);
		// An id lets the framework save and restore the pager's state when the activity is
		// recreated.
		pager.setId(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGE_COLORS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(MiraLixGuidePageActivity.this);
				page.setBackgroundColor(PAGE_COLORS[position]);
				page.setGravity(Gravity.CENTER | Gravity.BOTTOM);
				page.setPadding(0, 0, 0, 120);
				page.setTextColor(Color.WHITE);
				page.setTextSize(20);
				if (position == PAGE_COLORS.length - 1) {
					page.setText(R.string.guide_enter);
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterHome();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		setContentView(pager);
	}

	void enterHome() {
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing removes the guide from the back stack, so Back from the home screen does not
		// return here.
		finish();
	}
}
