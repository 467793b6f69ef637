/*
 * Shows a two-page download screen: a pager holding a downloading list at page 0 and a downloaded
 * list at page 1, with two image buttons acting as tabs. The layout is inflated in onCreateView,
 * then onViewCreated wires buttons, pager, adapter and page-change listener. Tapping a button
 * moves the pager and recolours both buttons. Controller requests are passed on through the
 * adapter.
 */
package com.miralix.android.view.video.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.miralix.android.R;
import com.miralix.android.view.video.VideoBaseFragment;
import com.miralix.android.view.video.VideoController;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class DownloadFragment extends VideoBaseFragment
		implements View.OnClickListener,
		AdapterView.OnItemClickListener
		{
	public DownloadPagerAdapter adapter ;
	DownloadActivity activity;
	private ViewPager viewPager;
	private DownloadedFragment downloadedFragment;
	private DownloadingFragment downloadingFragment;
	private ImageView downloadingButton , downloadedButton;
	
	private void initViews(View view) {
		downloadingButton = (ImageView)view.findViewById(R.id.cbc_btn_downloading);
		downloadedButton = (ImageView)view.findViewById(R.id.cbc_btn_downloaded);
		downloadingButton.setOnClickListener(this);
		downloadedButton.setOnClickListener(this);
		
		 viewPager = (ViewPager)view.findViewById(R.id.download_viewPager);
		    // List order fixes page indexes, so the downloading page is index 0 and the downloaded
		    // page is index 1, the same numbers onClick passes to setCurrentItem.
		    List list = new ArrayList();
		    downloadingFragment = new DownloadingFragment();
		    downloadedFragment = new DownloadedFragment();
		    list.add(downloadingFragment);
		    list.add(downloadedFragment);
		    
		    // The adapter is assigned only here, and getController reads adapter.controller, so
		    // controller calls before onViewCreated would hit a null adapter.
		    adapter = new DownloadPagerAdapter(this, getFragmentManager() , list);
		    viewPager.setAdapter(adapter);
		    viewPager.setCurrentItem(0);
		    viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
	}
	
	
	
	/**
	 * Always colours one button blue and the other white; keep this pair and showDownloadedTab in
	 * step with the page indexes.
	 */
	final void showDownloadingTab() {
		downloadingButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.downloading_bg_blue));
		downloadedButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.downloaded_bg_white));
	}
	final void showDownloadedTab() {
		downloadingButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.downloading_bg_white));
		downloadedButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.downloaded_bg_blue));
	}
	@Override
	public VideoController getController() {
		
		return adapter.controller.getController();
	}
	
	@Override
	public void setUserVisible(boolean isVisible) {
		// Visibility goes to the controller reached through the adapter, so it needs initViews to
		// have run.
		this.getController().setUserVisible(isVisible);
	}
	
	@Override
	public void onClick(View vImageViews) {
		// The two ids differ, so at most one branch runs per click.
		if(vImageViews.getId() == R.id.cbc_btn_downloading){
			viewPager.setCurrentItem(0);
			showDownloadingTab();
		}
		if(vImageViews.getId() == R.id.cbc_btn_downloaded){
			viewPager.setCurrentItem(1);
			showDownloadedTab();
		}
		
	}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.cbc_download_fragment, container, false);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Runs after inflation, since initViews looks up ids in the cbc_download_fragment
			// layout.
			initViews(view);
		}
	
}
