/*
 * Shows the episodes of one collected series. The intent gives a series id and name; initData
 * creates the adapter and, for a nonzero id, asks CmsRequestController for all pages of that
 * series under this class's simple name. The layout is set after initData because the resolver is
 * created there, and views are bound after that. Replies reach responseSerie once setListener
 * registers it, are filtered by the tag, and fill the grid and title; onDestroy unregisters.
 */
package galmevel.ishipinsdk.collection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.bean.SearchSession;
import galmevel.manager.CmsRequestController;
import galmevel.model.util.ResourceIdResolver;
import galmevel.model.Series;
import galmevel.manager.callback.search.SerieResponseListener;

/**
 * <p>
 * 收藏的系列节目列表页面，供用户查看收藏的节目
 * </p>
 */
public class CollectionSeriesListActivity extends Activity implements SerieResponseListener {

	private static final String TAG = CollectionSeriesListActivity.class.getSimpleName();
	/** 系列ID */
	public static final String KEY_SERIES_ID = "key_series_id";
	/** 系列名称 */
	public static final String KEY_SERIES_NAME = "key_series_name";
	private ImageView mBackImgvi;// 返回按钮
	private GridView mSeriesGridView;
	private TextView mTitleTV;// 顶部title
	private ResourceIdResolver mResIdRetriever;// 资源ID获取类
	private CollectionSeriesAdapter mAdapter;
	private String mSeriesName;
	private CmsRequestController mCmsRequestController;// 系列节目请求控制类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化数据
		initData();
		// 加载布局
		setContentView(mResIdRetriever.execute("layout", "galmevel_activity_collection_series_list"));
		// 初始化控件
		initView();
		// 设置监听
		setListener();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// A missing id reads as 0, in which case no request is sent and the grid stays empty.
		int seriesId = intent.getIntExtra(KEY_SERIES_ID, 0);
		mSeriesName = intent.getStringExtra(KEY_SERIES_NAME);
		mCmsRequestController = CmsRequestController.getInstance(this);// 系列节目请求控制类
		mResIdRetriever = ResourceIdResolver.getInstance(this);
		mAdapter = new CollectionSeriesAdapter(this);
		if (seriesId == 0) {
			return;
		}
		SearchSession session = new SearchSession();
		Series series = new Series(seriesId);
		session.setResItem(series);
		// Flags the session to fetch every page, while responseSerie reads the channels of page 1
		// of the returned series.
		session.setSeriesAllPage(true);
		mCmsRequestController.requestSeriesAllPagesCMS(session, TAG);// 请求系列节目列表数据
	}

	/**
	 * 初始化页面控件
	 */
	private void initView() {
		mBackImgvi = (ImageView) findViewById(mResIdRetriever.execute("id",
				"galmevel_serieslist_imgvi_back"));
		mSeriesGridView = (GridView) findViewById(mResIdRetriever.execute("id",
				"galmevel_serieslist_gridview"));
		mTitleTV = (TextView) findViewById(mResIdRetriever.execute("id",
				"galmevel_serieslist_tv_title"));
		// The title starts as the name from the intent and is replaced by the series name from the
		// response.
		mTitleTV.setText(mSeriesName);
		mSeriesGridView.setAdapter(mAdapter);
	}

	/**
	 * 对页面控件设置监听
	 */
	private void setListener() {
		// 返回按钮监听事件
		mBackImgvi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCmsRequestController.setRequestSeriesListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCmsRequestController.removeRequestSeriesListener(this);
	}

	@Override
	public void responseSerie(Series series, String senderFlag) {
		if (TAG.equals(senderFlag)) {
			mAdapter.setData(series.getChannelsByPage(1));
			mTitleTV.setText(series.getName());
		}
	}

}
