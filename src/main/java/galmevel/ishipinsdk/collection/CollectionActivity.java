/*
 * Shows the user's saved collection: on creation it inflates a layout looked up by name, registers
 * itself with the shared CollectionManager and hands the page's views to a
 * CollectionViewController. Each resume asks the manager for the full list, tagged with this
 * class's simple name, and only replies carrying that tag reach the controller.
 */
package galmevel.ishipinsdk.collection;

import android.app.Activity;
import android.os.Bundle;

import galmevel.bean.CollectionItem;
import galmevel.manager.CollectionManager;
import galmevel.manager.callback.collection.CollectionInfoListener;
import galmevel.model.util.ResourceIdResolver;

import java.util.List;

public class CollectionActivity extends Activity implements CollectionInfoListener {

	private static final String TAG = CollectionActivity.class.getSimpleName();
	private ResourceIdResolver mIdRetriever;// 资源ID获取类
	private CollectionViewController mAtyViewController;// 页面根视图控制类
	private CollectionManager mCollectionController;//收藏数据控制类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIdRetriever = ResourceIdResolver.getInstance(this);
		setContentView(mIdRetriever.execute("layout", "galmevel_activity_collection"));
		mCollectionController = CollectionManager.getInstance(this);
		mCollectionController.setCollectionInfoListener(this);
		// Built after setContentView because the controller finds its views on this activity.
		mAtyViewController = new CollectionViewController(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCollectionController.removeCollectionInfoListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCollectionController.queryAll(TAG);//请求收藏的节目列表
	}

	@Override
	public void updateAllCollectionInfo(List<CollectionItem> list, String senderFlag) {
		if (TAG.equals(senderFlag)) {// 判断收藏列表数据是否为本页面请求的返回数据
			mAtyViewController.setData(list);
		}
	}
}
