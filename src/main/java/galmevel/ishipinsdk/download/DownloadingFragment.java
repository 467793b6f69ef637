/*
 * Shows the in-progress download list. It builds a DownloadingAdapter once its view exists and
 * feeds it the lists DownloadController delivers while not in edit mode. It registers as the
 * downloading-info listener in onCreate and unregisters in onDestroy.
 */
package galmevel.ishipinsdk.download;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import galmevel.bean.DownloadEntity;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.manager.DownloadController;
import galmevel.manager.callback.category.DownloadingInfoListener;
import galmevel.model.util.ResourceIdResolver;

import java.util.ArrayList;

/**
 * 正在下载界面
 */
public class DownloadingFragment extends ListFragment implements AdapterView.OnItemClickListener, DownloadingInfoListener {

	private static final boolean DEBUG = false;
	private DownloadingAdapter mDownloadingAdapter;

	/**
	 * Runs from onViewCreated because getListView needs the created view. It uses the
	 * galmevel_fragment_download layout and hides that layout's galmevel_tv_info view.
	 */
	private void init(View view) {
		// 设置监听
		ListView lvData = getListView();// 获取ListView
		lvData.setSelector(ResourceIdResolver.getInstance(getActivity().getApplicationContext()).execute("color", "galmevel_transparent"));// 获取焦点项的背景色
		lvData.setOnItemClickListener(this);// 列表项被单击时触发
		// 设置适配器
		mDownloadingAdapter = new DownloadingAdapter(getActivity());
		// Checked-state callbacks go to the activity only when it implements
		// ItemCheckedChangeListener.
		if (getActivity() instanceof ItemCheckedChangeListener) {
			mDownloadingAdapter.setOnItemCheckedChangeListener((ItemCheckedChangeListener) getActivity());
		}
		lvData.setAdapter(mDownloadingAdapter);

		// 隐藏信息提示视图
		ResourceIdResolver resIdRetriever = ResourceIdResolver.getInstance(getActivity().getApplicationContext());
		view.findViewById(resIdRetriever.execute("id", "galmevel_tv_info")).setVisibility(View.GONE);
	}

	public DownloadingAdapter getDownloadingAdapter() {
		return mDownloadingAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DownloadController.init(getActivity()).setDownloadingInfoListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ResourceIdResolver resIdRetriever = ResourceIdResolver.getInstance(getActivity().getApplicationContext());
		View view = inflater.inflate(resIdRetriever.execute("layout", "galmevel_fragment_download"), container, false);

		return view;
	}

	@Override
	public void onDestroy() {
		DownloadController.init(getActivity()).removeDownloadingInfoListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Row clicks act only in edit mode, where setToggle flips the row's CheckBox. Starting and
		// pausing go through the row's button instead.
		if (mDownloadingAdapter.isEdit()) {// 编辑状态时
			// 设置选中状态
			DownloadingAdapter.DownloadingViewHolder vHolder = (DownloadingAdapter.DownloadingViewHolder) v.getTag();
			mDownloadingAdapter.setToggle(position, vHolder.cbSelect, false);
		} 
	}

	@Override
	public void onUpdateDownloadingInfo(ArrayList<DownloadEntity> entitys) {
		// Skipped in edit mode because setData resets all selections to false and could also
		// change which entity sits at each selected index.
		if (!mDownloadingAdapter.isEdit()) {// 如果不是编辑状态
			/** 提交数据 */
			mDownloadingAdapter.setData(entitys);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
		
	}

}
