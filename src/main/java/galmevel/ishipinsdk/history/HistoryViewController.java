/*
 * Drives the play-history screen: it finds the views, owns the list adapter and the mData list
 * that adapter shows, and switches between normal mode and an edit mode with checkboxes, a
 * select-all button and a delete button. initView must run first, because it creates the adapter
 * and the list that the other methods use. updatePlayHistory replaces mData from query results. In
 * edit mode, row taps and checkbox changes update the adapter's position-keyed check map, and the
 * adapter calls back through onItemCheckedChangeListener so the select-all label follows. Deletion
 * goes through a confirm dialog that posts DELETE to the handler; in PlayHistoryActivity that
 * handler calls clickdelete.
 */
package galmevel.ishipinsdk.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import galmevel.model.util.ResourceIdResolver;
import galmevel.bean.PlayHistoryEntity;
import galmevel.event.HistoryEventPoster;
import galmevel.controller.BaseController;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.ui.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class HistoryViewController extends BaseController
        implements View.OnClickListener, AdapterView.OnItemClickListener, ItemCheckedChangeListener {

    private ResourceIdResolver mRetriever;

    private Button mSelectBtn;

    private ImageView mBtnBack;
    private ImageView mBtnEdit;

    private ListView mListView;

    private LinearLayout mEditLayout;
    private Button mDeleteBtn;

    private HistoryAdapter2 mAdapter;

    /**
     * initView hands this same instance to the adapter, and updatePlayHistory and clickdelete
     * change it in place instead of replacing it.
     */
    private ArrayList<PlayHistoryEntity> mData;

    private TextView mNoneView;

    private Resources mResources;

    private static final String TAG = "PlayHistoryActivity";

    public HistoryViewController(Activity activity, Handler handler) {
        super(activity, handler);
        mResources = mActivity.getResources();
        mRetriever = ResourceIdResolver.getInstance(mActivity);
    }


    /**
     * Removes every checked row from mData, posting a delete event for each, then refreshes the
     * list. Afterwards it either shows the empty view and leaves edit mode, or resets the
     * select-all label.
     */
    public void clickdelete() {
        Map<Integer, Boolean> checkMap = mAdapter.getCheckMap(); //拿到checkmap

        int i;

        // Row count before any removal. The loop walks these original positions, which is also how
        // the check map is keyed.
        int totalCount = mAdapter.getCount();


        for(i = 0; i < totalCount; i++) {

            // Maps an original position to its place in the shrinking list by subtracting how far
            // getCount has fallen. With 5 rows and rows 1 and 3 checked, removing row 1 leaves 4
            // rows, so row 3 becomes index 3 - 1 = 2. This holds only if getCount drops as mData
            // loses items.
            int index = i - (totalCount - mAdapter.getCount()); //删除结束之后的信息删除后的坐标

            if(!(checkMap.get(i) == null)) {
                if(checkMap.get(i)) {

                    // Dropping the key keeps the removed row out of getCheckCount. The keys of
                    // later rows keep their original positions.
                    mAdapter.getCheckMap().remove(i);
                    //修改本地数据
                    HistoryEventPoster.getInstance().postDeleteOneHistory(mData.get(index), "PlayHistoryActivity");
                    mData.remove(index);
                }

            }

        }

        mAdapter.notifyDataSetChanged();

        if (mData.size() == 0) {

            showNoneView();
            dismissEditView();
        } else {
            if (mSelectBtn != null) {
                mSelectBtn.setText(mActivity.getResources()
                        .getString(mRetriever.execute(
                                "string", "galmevel_string_select_all")));
            }
        }

    }

    /**
     * Leaves edit mode: hides the edit bar, turns checkbox display off and resets the select-all
     * label. It leaves the check map as it is and does not refresh the list.
     */
    public void dismissEditView() {
        if (mEditLayout.getVisibility() == View.VISIBLE) {
            mEditLayout.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.setShowCheckBox(false);
        }
        if (mSelectBtn != null) {
            mSelectBtn.setText(mResources.getString(
                    mRetriever.execute("string", "galmevel_string_select_all")));
        }
    }

    /**
     * Every view lookup here must succeed, because the listeners are set on the results without
     * null checks. The adapter's select-all listener is registered last, after the list is bound.
     */
    public void initView() {
        mBtnBack = (ImageView) mActivity.findViewById(mRetriever.execute("id", "galmevel_iv_back"));

        mEditLayout = (LinearLayout) mActivity.findViewById(mRetriever.execute("id", "galmevel_history_editll"));
        mSelectBtn = (Button) mActivity.findViewById(mRetriever.execute("id", "galmevel_history_selectall"));
        mDeleteBtn = (Button) mActivity.findViewById(mRetriever.execute("id", "galmevel_history_delete"));


        mListView = (ListView) mActivity.findViewById(mRetriever.execute("id", "galmevel_lv_play_history"));
        mNoneView = (TextView) mActivity.findViewById(mRetriever.execute("id", "galmevel_none_history_tt"));


        mSelectBtn.setOnClickListener(this);
        mListView.setSelector(mRetriever.execute("color", "galmevel_transparent"));
        mListView.setOnItemClickListener(this);
        mBtnBack.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mBtnEdit = (ImageView) mActivity.findViewById(mRetriever.execute("id", "galmevel_history_edit"));
        mBtnEdit.setOnClickListener(this);

        // set adapter
        mAdapter = new HistoryAdapter2(mActivity, mHandler);
        mData = new ArrayList<>();
        mAdapter.setData(mData);
        mListView.setAdapter(mAdapter);
        mAdapter.setItemCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == mRetriever.execute("id", "galmevel_iv_back")) {

            mActivity.finish();

        } else if (id == mRetriever.execute("id", "galmevel_history_edit")) {

            showEditView();

        } else if (id == mRetriever.execute("id", "galmevel_history_selectall")) {

            if (mAdapter == null) {

                return;
            }

            // The button's current text decides the action. While it reads select-all, every row
            // is checked and the label flips to unselect-all; otherwise every row is cleared.
            if (mSelectBtn.getText().toString().trim().equals(mResources.getString(
                    mRetriever.execute("string", "galmevel_string_select_all")))) {

                mSelectBtn.setText(mResources.getString(mRetriever.execute("string", "galmevel_string_unselect_all")));
                mAdapter.configCheckMap(true);
            } else {
                mSelectBtn.setText(mResources.getString(
                        mRetriever.execute("string", "galmevel_string_select_all")));
                mAdapter.configCheckMap(false);
            }
            mAdapter.notifyDataSetChanged();

        } else if (id == mRetriever.execute("id", "galmevel_history_delete")) {

            if (mAdapter == null) {

                return;
            }

            // With nothing checked, a non-empty list shows a toast. An empty list falls through
            // and, since the count is still zero, does nothing.
            if (mAdapter.getCheckCount() == 0 && mData.size() != 0) {
                Toast.makeText(mActivity, mResources.getString(
                        mRetriever.execute("string", "galmevel_nodatachoice")), Toast.LENGTH_SHORT).show();

                return;
            }

            if( mAdapter.getCheckCount() != 0) {
                showDeleteHintDialog();

            }

        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    //checkbox状态发生改变
    @Override
    public void onItemCheckedChangeListener(boolean isSelectedAll) {
        // isSelectedAll comes from the adapter's updateCheckMap. The label names the action the
        // next press of the button will take.
        if (isSelectedAll) {
            mSelectBtn.setText(mResources.getString(mRetriever.execute("string", "galmevel_string_unselect_all")));
        } else {
            mSelectBtn.setText(mResources.getString(mRetriever.execute("string", "galmevel_string_select_all")));
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps toggle the position only in edit mode. The map is written directly; the refresh
        // then rebinds rows, and a row's setChecked fires the checkbox listener wherever the
        // visible state differs. That listener calls updateCheckMap, which updates the select-all
        // label.
        if (mAdapter.getShowCheckBox()) {
            boolean isChecked = mAdapter.getCheckMap().get(position) == null ? false:mAdapter.getCheckMap().get(position);
            mAdapter.getCheckMap().put(position, !isChecked);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Shows a confirm dialog for deletion. Cancelling only closes it.
     */
    public void showDeleteHintDialog() {
        new CustomDialog(mActivity, mRetriever.execute("layout", "galmevel_alert_dialog"),
                mRetriever.execute("id", "message"),
                mRetriever.execute("id", "alertTitle"),
                mRetriever.execute("style", "customDialog"))
                .setTitleText(mActivity.getString(
                        mRetriever.execute("string", "galmevel_downloading_alert")))
                .setMessage(mActivity.getString(
                        mRetriever.execute("string", "galmevel_delete_a_history_item")))
                .setCancelableFlag(true)
                .setPositiveButton(mRetriever.execute("id", "btn_positive"),
                        mResources.getString(mRetriever.execute("string", "galmevel_confirm")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The message is queued, so clickdelete runs on a later handler
                                // pass, after showEditView has left edit mode and the dialog has
                                // closed. Leaving edit mode does not clear the check map, and
                                // clickdelete still reads that map.
                                mHandler.sendEmptyMessage(PlayHistoryActivity.DELETE);
                                showEditView();
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(mRetriever.execute("id", "btn_negative"),
                        mResources.getString(mRetriever.execute("string", "galmevel_cancel")),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Toggles edit mode. Entering clears the check map so every row starts unchecked, while
     * leaving keeps it. Each branch refreshes the list so the rows show or hide their checkboxes.
     */
    public void showEditView() {
        if (mAdapter != null) {

            if (mAdapter.getShowCheckBox()) {

                mAdapter.setShowCheckBox(false);
                mAdapter.notifyDataSetChanged();
                mEditLayout.setVisibility(View.GONE);
            } else {

                mAdapter.setShowCheckBox(true);
                mAdapter.getCheckMap().clear();
                mAdapter.notifyDataSetChanged();
                mEditLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    public void showListView() {
        if (mListView != null) {
            mListView.setVisibility(View.VISIBLE);
        }
        if (mNoneView != null) {
            mNoneView.setVisibility(View.GONE);
        }
    }

    public void showNoneView() {
        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
        if (mNoneView != null) {
            mNoneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts by PlayHistoryEntity's natural order, then copies the entries into mData. Null input
     * or a missing adapter is ignored. An empty result shows the empty view and clears mData
     * without a refresh.
     */
    public void updatePlayHistory(ArrayList<PlayHistoryEntity> entities) {

        if (entities != null) {
            Collections.sort(entities);
        }

        if (entities != null && mAdapter != null) {

            if (entities.size() == 0) {

                showNoneView();

                mData.clear();


            } else {

                showListView();

                //适配器设置数据
                mData.clear();
                mData.addAll(entities);

                mAdapter.notifyDataSetChanged();

            }
        }
    }

}
