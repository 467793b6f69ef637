/*
 * Shows the downloaded list. It builds a DownloadedAdapter once its view exists and passes each
 * downloaded-item list from DownloadController to that adapter. A row click toggles selection in
 * edit mode and launches the player otherwise. The fragment registers as DownloadController's
 * downloaded-info listener in onCreate and unregisters in onDestroy.
 */
package galmevel.ishipinsdk.download;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import galmevel.bean.DownloadEntity;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.manager.DownloadController;
import galmevel.manager.callback.category.DownloadedInfoListener;
import galmevel.model.ResItem;
import galmevel.model.VideoItem;
import galmevel.model.util.ResourceIdResolver;

import java.util.ArrayList;

/**
 * 已下载列表界面
 */
public class DownloadedFragment2 extends ListFragment implements AdapterView.OnItemClickListener, DownloadedInfoListener {
	public static final boolean DEBUG = false;
	private DownloadedAdapter mDownloadedAdapter;
	private TextView mTvNull;

	/**
	 * Called from onViewCreated because getListView only works once the fragment's view has been
	 * created.
	 */
	private void init(View view) {

		// 设置监听
		ListView lvData = getListView();// 获取ListView
		lvData.setSelector(ResourceIdResolver.getInstance(getActivity().getApplicationContext()).execute("color", "galmevel_transparent"));// 获取焦点项的背景色
		lvData.setOnItemClickListener(this);// 列表项被单击时触发
		// 设置适配器
		mDownloadedAdapter = new DownloadedAdapter(getActivity());
		// The hosting activity gets checked-state callbacks only if it implements
		// ItemCheckedChangeListener.
		if (getActivity() instanceof ItemCheckedChangeListener) {
			mDownloadedAdapter.setOnItemCheckedChangeListener((ItemCheckedChangeListener) getActivity());
		}
		lvData.setAdapter(mDownloadedAdapter);
		// 获取列表为空时显示的视图
		ResourceIdResolver resIdRetriever = ResourceIdResolver.getInstance(getActivity().getApplicationContext());
		mTvNull = (TextView) view.findViewById(resIdRetriever.execute("id", "galmevel_tv_null"));
		mTvNull.setVisibility(View.GONE);
	}

	public DownloadedAdapter getDownloadedAdapter() {
		return mDownloadedAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DownloadController.init(getActivity()).setDownloadedInfoListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ResourceIdResolver resIdRetriever = ResourceIdResolver.getInstance(getActivity().getApplicationContext());
		return inflater.inflate(resIdRetriever.execute("layout", "galmevel_fragment_download"), container, false);
	}

	@Override
	public void onDestroy() {
		DownloadController.init(getActivity()).removeDownloadedInfoListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tag is the ViewHolder set in DownloadedAdapter.getView, so the entity here is the
		// one bound to the clicked row.
		DownloadedAdapter.ViewHolder vHolder = (DownloadedAdapter.ViewHolder) view.getTag();
		VideoItem localitem = new VideoItem(vHolder.entity.getResItem().getId());
		localitem.setUrl("");
		localitem.setType(ResItem.TYPE_LOCAL_VIDEO);
		
		// In edit mode setToggle is told to flip the CheckBox itself, since a row click does not
		// change it.
		if (mDownloadedAdapter.isEdit()) { // 编辑状态时
			// 设置选中状态
			mDownloadedAdapter.setToggle(position, vHolder.cbSelect, false);
		} else { // 非编辑状态时
			Intent intent = null;

			if (Build.CPU_ABI.contains("arm")) {
				intent = new Intent("galmevel.intent.action.activity.ijkplayer");
			} else {
				intent = new Intent("galmevel.intent.action.activity.ijkplayer");
			}
			// The player activity is resolved by action and category. It receives the item's
			// ResItem, cast to VideoItem, under the channel extra.
			intent.addCategory("galmevel.intent.my_category");
			intent.putExtra("channel", (VideoItem) vHolder.entity.getResItem());
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onUpdateDownloadedInfo(ArrayList<DownloadEntity> entitys) {
		// Updates are dropped in edit mode because setData resets every selection to false, which
		// would clear the user's choices mid-edit.
		if (!mDownloadedAdapter.isEdit()) { // 如果不是编辑状态
			/** 提交数据 */
			mDownloadedAdapter.setData(entitys);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		init(view);
	}

}
