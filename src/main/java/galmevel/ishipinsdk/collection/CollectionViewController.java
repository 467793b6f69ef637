/*
 * Runs the collection page's views for the activity that creates it: list, empty-state text, back
 * and edit buttons, and a bottom bar with select-all and delete. The edit button toggles edit
 * mode, which shows the adapter's checkboxes and the bar; row taps in edit mode flip check states,
 * and the adapter reports back through onItemCheckedChangeListener so the select-all label tracks
 * whether every row is checked. Delete asks for confirmation, removes checked rows from the
 * CollectionManager and the list, then leaves edit mode. setData must come before deletion or row
 * taps, since both read mData.
 */
package galmevel.ishipinsdk.collection;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import galmevel.bean.CollectionItem;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.manager.CollectionManager;
import galmevel.model.util.ResourceIdResolver;
import galmevel.ui.CustomDialog;

import java.util.List;

public class CollectionViewController implements View.OnClickListener,AdapterView.OnItemClickListener, ItemCheckedChangeListener{

	private boolean isSelectedAll = false;// 是否全部选中
	private Activity mActivity;
	private ResourceIdResolver mResIdRetriever;
	private ImageView mBackImgVi;// 返回按钮
	private ImageView mEditImgVi;// 编辑按钮
	private ListView mCollectionList;// 收藏列表
	private LinearLayout mEditLinearLyt;// 底部编辑布局
	private Button mSelectAllBtn;// 全选按钮
	private Button mDeleteBtn;// 删除按钮
	private TextView mNoneRemindTV;// 无数据提示控件
	private CollectionAdapter2 mAdapter;
	private List<CollectionItem> mData;

	/**
	 * Needs the activity's content view already set, since initView finds views on it and the
	 * listener setup and adapter binding use those views.
	 */
	public CollectionViewController(Activity activity){
		mActivity = activity;
		mResIdRetriever = ResourceIdResolver.getInstance(mActivity.getApplicationContext());
		mAdapter = new CollectionAdapter2(activity);
		initView();
		setListener();
		mCollectionList.setAdapter(mAdapter);
	}
	
	/**
	 * 隐藏底部编辑栏
	 */
	private void dismissEditView() {
		// 底部编辑按钮栏不可见
		mEditLinearLyt.setVisibility(View.GONE);
		// 取消全选
		isSelectedAll = false;
		// Resets only the bar and the label; the adapter's checkboxes and check states are left as
		// they are.
		updateSelectedBtnText();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBackImgVi = (ImageView) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_imgvi_back"));
		mEditImgVi = (ImageView) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_imgvi_edit"));
		mCollectionList = (ListView) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_lv"));
		mNoneRemindTV = (TextView) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_tv_none"));
		mEditLinearLyt = (LinearLayout) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_llayout_edit"));
		mSelectAllBtn = (Button) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_btn_select_all"));
		mDeleteBtn = (Button) mActivity.findViewById(mResIdRetriever.execute("id",
				"galmevel_collection_btn_delete"));
	}

	/**
	 * 控件监听事件添加
	 */
	private void setListener() {
		// 返回按钮的点击事件
		mBackImgVi.setOnClickListener(this);
		// 编辑
		mEditImgVi.setOnClickListener(this);
		// 全选
		mSelectAllBtn.setOnClickListener(this);
		// 删除
		mDeleteBtn.setOnClickListener(this);
		mCollectionList.setOnItemClickListener(this);
		mAdapter.setItemCheckedChangeListener(this);
	}

	
	/**
	 * 显示底部编辑栏
	 */
	private void showEditView() {
		if (mAdapter != null) {
			// Edit mode is read from the adapter, so each call flips it; leaving also clears every
			// check and the select-all flag.
			if (mAdapter.isShowCheckBox()) {// 判断是否处于编辑状态，即判断adapter是显示CheckBox状态
				mAdapter.setShowCheckBox(false);// 设置adapter不显示CheckBox
				mAdapter.clearChecked();// 清空已经勾选的按钮
				mEditLinearLyt.setVisibility(View.GONE);// 底部编辑布局不可见
				isSelectedAll = false;// 取消全选
			} else {
				mAdapter.setShowCheckBox(true);// 设置adapter显示CheckBox
				mEditLinearLyt.setVisibility(View.VISIBLE);// 底部编辑布局可见
			}
			updateSelectedBtnText();
		}
	}

	/**
	 * 显示列表，页面设置为列表展示视图
	 */
	private void showListView() {
		if (mEditImgVi != null) {
			mEditImgVi.setClickable(true);
		}
		if (mCollectionList != null) {
			mCollectionList.setVisibility(View.VISIBLE);
		}
		if (mNoneRemindTV != null) {
			mNoneRemindTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 无数据，页面设置为无数据展示视图
	 */
	private void showNoDataView() {
		if (mEditImgVi != null) {
			mEditImgVi.setClickable(false);
		}
		if (mCollectionList != null) {
			mCollectionList.setVisibility(View.GONE);
		}
		if (mNoneRemindTV != null) {
			mNoneRemindTV.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置全选或取消状态按钮的文字
	 */
	private void updateSelectedBtnText() {
		if (isSelectedAll) {
			mSelectAllBtn.setText(mActivity.getResources().getString(mResIdRetriever.execute(
					"string", "galmevel_string_unselect_all")));
		} else {
			mSelectAllBtn.setText(mActivity.getResources().getString(mResIdRetriever.execute(
					"string", "galmevel_string_select_all")));
		}
	}

	/**
	 * 刷新单条的收藏状态
	 * 
	 * @param item
	 */
	private void updateSingleRow(CollectionItem item) {
		if (mCollectionList != null) {
			int start = mCollectionList.getFirstVisiblePosition();
			int end = mCollectionList.getLastVisiblePosition();
			for (int i = start; i <= end; i++) {
				// Matches by reference among visible rows only, so an off-screen item is not
				// redrawn; the child index is the position minus the first visible one, e.g.
				// position 7 with 5 first visible is child 2.
				if (item == mCollectionList.getItemAtPosition(i)) {
					View view = mCollectionList.getChildAt(i - start);
					// Rebinding the existing row view reruns setChecked, which fires the adapter's
					// checkbox listener and so the select-all callback.
					mAdapter.getView(i, view, mCollectionList);
					return;
				}
			}
		}
	}
	/**
	 * 点击删除按钮
	 */
	public void clickdelete() {
		// Checks are read at original positions i while mData shrinks; isCheckedIndex subtracts
		// the rows already removed, and that offset is right only when mAdapter.getCount() drops
		// along with mData. Example: 4 rows with 1 and 2 checked: i=1 removes index 1; at i=2 one
		// row is gone, so index 1 is removed again, which held the original row 2.
		SparseBooleanArray array = mAdapter.getCheckedArray();
		// 记录删除前列表总条数，作为生成结果集的条数
		int rowCount = mAdapter.getCount();
		for (int i = 0; i < rowCount; i++) {
			// 注：1.生成的结果集一般比数据源少
			// 　  2.遍历的数据为结果集的条目
			// 结果已经删除的条数
			int alreadyRemoveNum = rowCount - mAdapter.getCount();
			// 数据源中要查询的坐标 = 结果集的遍历下标 - 结果集已经删除的条数
			int isCheckedIndex = i - alreadyRemoveNum;
			if (array.get(i)) {
				mAdapter.getCheckedArray().delete(i);
				// 从数据库中删除数据
				CollectionManager cController = CollectionManager
						.getInstance(mActivity);
				cController.deleteById(mData.get(isCheckedIndex).getResItem());
				// 从ArrayList中删除数据
				mData.remove(isCheckedIndex);
			}
		}

		mAdapter.notifyDataSetChanged();// 刷新适配器更新删除收藏之后的
										// 列表
		// 全部删除后，隐藏编辑栏，显示无数据视图
		if (mData.size() == 0) {
			showNoDataView();
			dismissEditView();
			return;
		}
		// When rows remain, only the select-all label is reset here; the caller's showEditView
		// clears the checks.
		if (mSelectAllBtn != null) {
			mSelectAllBtn.setText(mActivity.getResources().getString(mResIdRetriever.execute(
					"string", "galmevel_string_select_all")));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mBackImgVi.getId()) {// 返回按钮
			mActivity.finish();
			return;
		}
		if (id == mEditImgVi.getId()) {// 编辑按钮
			showEditView();
			return;
		}
		if (id == mSelectAllBtn.getId()) {// 全选按钮
			// Flips the flag first so the adapter and the label get the new state.
			isSelectedAll = !isSelectedAll;
			mAdapter.selectedOrCancelAll(isSelectedAll);
			updateSelectedBtnText();
			return;
		}
		// With an empty list the selected count is 0 but the toast is skipped, so the confirmation
		// dialog still opens.
		if (id == mDeleteBtn.getId()) {// 删除按钮
			// With rows present but none checked, a toast replaces the dialog.
			if (mAdapter.getSelectedCount() == 0 && mData.size() > 0) {
				Toast.makeText(mActivity, mActivity.getResources().getString(mResIdRetriever.execute("string", "galmevel_nodatachoice")), Toast.LENGTH_SHORT).show();
				return;
			}
			// 弹出是否确认删除对话框
			showDeleteHintDialog();
			return;
		}
	}

	@Override
	public void onItemCheckedChangeListener(boolean isSelectedAll) {
		this.isSelectedAll = isSelectedAll;
		updateSelectedBtnText();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mAdapter.isShowCheckBox()){
			boolean isChecked = mAdapter.getCheckedArray().get(position, false);
			// The check flips in the array only; the row redraw below pushes it into the checkbox.
			mAdapter.getCheckedArray().append(position, !isChecked);
			updateSingleRow(mData.get(position));
		}
	}
	
	/**
	 * 设置Adapter的数据
	 * @param data
	 */
	public void setData(List<CollectionItem> data){
		this.mData = data;
		// A null or empty list shows the empty-state text and makes the edit button unclickable;
		// the list, null included, is still handed to the adapter.
		if(mData==null || mData.size()==0){
			showNoDataView();
		}else{
			showListView();
		}
		mAdapter.setData(mData);
	}
	
	/**
	 * 弹出是否确认删除当前选择收藏条目对话框
	 */
	@SuppressWarnings("static-access")
	public void showDeleteHintDialog() {
		new CustomDialog(mActivity, mResIdRetriever.execute("layout", "galmevel_alert_dialog"),
				mResIdRetriever.execute("id", "message"), mResIdRetriever.execute("id", "alertTitle"),
				mResIdRetriever.execute("style", "customDialog"))
				.setTitleText(mActivity.getString(mResIdRetriever.execute("string", "galmevel_downloading_alert")))
				.setMessage(mActivity.getString(mResIdRetriever.execute("string", "galmevel_delete_a_collection_item")))
				.setCancelableFlag(true)
				.setPositiveButton(mResIdRetriever.execute("id", "btn_positive"),
						mActivity.getResources().getString(mResIdRetriever.execute("string", "galmevel_confirm")), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 点击确定进行删除操作，并将编辑图标改为编辑状态
								clickdelete();
								// The delete button sits in the bar shown in edit mode, so this
								// call leaves edit mode, hiding checkboxes and clearing checks.
								showEditView();
								dialog.dismiss();
							}
						})
				.setNegativeButton(mResIdRetriever.execute("id", "btn_negative"),
						mActivity.getResources().getString(mResIdRetriever.execute("string", "galmevel_cancel")), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

}
