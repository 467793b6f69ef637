/*
 * Shows the remote-control screen. A drawer lists the saved controllers read through
 * ControllerDBDao, and the content area holds either ControlPanelFragment or SmartPanelFragment,
 * chosen from the launch extra. IRControlSendUtil keeps the current controller; picking a drawer
 * item hands that item to changeController and puts its name in the title. Fragments are swapped
 * by hiding and showing rather than by replacing, and mTempFragment records the visible one.
 */
package com.miralix.tv.controller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralix.tv.controller.ControllerApplication;
import com.miralix.tv.controller.ControllerMainActivity;
import com.miralix.tv.controller.base.BaseActivity;
import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.ui.adapter.ControllerBeanAdapter;
import com.miralix.tv.controller.ui.fragment.ControlPanelFragment;
import com.miralix.tv.controller.ui.fragment.SmartPanelFragment;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.MultiTabActivity;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public class ControllerPanelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra that onCreate reads to pick the starting fragment.
     */
    public static final String CON_TYPE_KEY = "controller_type";

    ImageButton sub_title_button_back;

    ImageButton sub_title_button_right;

    TextView mTitleRight;

    TextView mTitle;

    DrawerLayout mDrawerLayout;

    LinearLayout linearLayout;

    LRecyclerView lRecyclerView;

    ControllerBeanAdapter adapter;

    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private List<ControllerBean> list;

    /**
     * Tracks the mode last passed to adapter.setShowMode; it starts as false.
     */
    boolean isDelete = false;

    public ControlPanelFragment mControlFragment;

    public SmartPanelFragment mSmartFragment;

    public IRControlSendUtil mIRControlSendUtil;

    /**
     * 当前显示的fragment
     */
    private Fragment mTempFragment;

    private FragmentTransaction mft;

    /**
     * Both fragments are built up front so that switchFragment can later show either one without
     * recreating it.
     */
    private void initFragment() {
        mControlFragment = ControlPanelFragment.newInstance();
        mSmartFragment = SmartPanelFragment.newInstance();
    }


    /**
     * type 1 opens the smart panel, and 0 or no extra opens the control panel. Any other value
     * opens the control panel with the drawer locked closed. An application context starts it in
     * a new task.
     */
    public static void startControllerPanelActivity(Context context, int type) {
        Intent intent = new Intent(context, ControllerPanelActivity.class);
        intent.putExtra(CON_TYPE_KEY, type);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public int getResLayoutId() {
        return R.layout.activity_controller_panel;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mTitle is used here, so initView must have bound it before this runs. Without a current
        // controller, the title falls back to a fixed label.
        mIRControlSendUtil = IRControlSendUtil.getInstances(getApplicationContext());
        ControllerBean controllerBean = mIRControlSendUtil.getCurrentBean();
        if (controllerBean == null) {
            mTitle.setText("遥控器");
        } else {
            mTitle.setText(controllerBean.getBname());
        }
    }

    @Override
    protected void initView() {
        sub_title_button_back = (ImageButton) findViewById(R.id.sub_title_button_back);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);
        mTitleRight = (TextView) findViewById(R.id.complete_operation);
        mTitle = (TextView) findViewById(R.id.sub_title_tv);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        linearLayout = (LinearLayout) findViewById(R.id.linear_drawer);
        lRecyclerView = (LRecyclerView) findViewById(R.id.store_box_list);
        sub_title_button_right.setVisibility(View.GONE);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText(R.string.help_operation);

        // The null check keeps the list, the adapter and the click listener from being built twice
        // on the same instance; the list is read from the database once, at this point.
        if (lRecyclerViewAdapter == null) {
            ControllerDBDao dao = ControllerDBDao.getInstance(
                    ControllerApplication.getDatabaseHelper().getReadableDatabase());
            list = dao.getAllConTrollers();
            adapter = new ControllerBeanAdapter(this, list);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lRecyclerView.setPullRefreshEnabled(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            lRecyclerView.setLayoutManager(linearLayoutManager);
            lRecyclerView.setRefreshProgressStyle(22);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Maps the clicked position to its bean and hands it to changeController, then
                    // updates the title and closes the drawer to match.
                    ControllerBean bean = adapter.getItem(position);
                    mIRControlSendUtil.changeController(bean);
                    mTitle.setText(bean.getBname());
                    mDrawerLayout.closeDrawer(linearLayout);
                }
            });
        }
        // Registered here and removed in onDestroy, so the listener does not outlive the activity.
        mDrawerLayout.addDrawerListener(mSimpleDrawerListener);
        findViewById(R.id.add_box).setOnClickListener(this);
        findViewById(R.id.delete_box).setOnClickListener(this);
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        findViewById(R.id.complete_operation).setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back first closes an open drawer. Otherwise, if a controller is current,
        // MultiTabActivity is opened with that controller's spId and localId. The activity
        // finishes in both cases.
        if (mDrawerLayout.isDrawerOpen(linearLayout)) {
            mDrawerLayout.closeDrawer(linearLayout);
        } else {
            mIRControlSendUtil = IRControlSendUtil.getInstances(getApplicationContext());
            if (mIRControlSendUtil.getCurrentBean() != null) {
                MultiTabActivity.startMultiTabActivity(this, mIRControlSendUtil.getCurrentBean().getSpId(),
                        mIRControlSendUtil.getCurrentBean().getLocalId());
            }
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_box) {
            ControllerMainActivity.startControllerMainActivity(ControllerPanelActivity.this,
                    "北京|北京|朝阳区");
        } else if (id == R.id.delete_box) {
            // The adapter gets the new mode before the flag flips: from false, setShowMode(true)
            // is called and isDelete becomes true; a second tap sends false.
            adapter.setShowMode(!isDelete);
            isDelete = !isDelete;
        } else if (id == R.id.sub_title_button_back) {
            onBackPressed();
        } else if (id == R.id.complete_operation) {
            HelpActivity.startHelpActivity(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragment();
        Fragment starTagFragment = mControlFragment;
        // The extra is read with a default of 0, so a missing extra acts like 0. For example, type
        // 1 shows the smart panel; type 2 shows the control panel and locks the drawer closed so
        // the saved list cannot be opened; 0 shows the control panel with a usable drawer.
        if (getIntent().getIntExtra(CON_TYPE_KEY, 0) != 0) {
            if (getIntent().getIntExtra(CON_TYPE_KEY, 0) == 1) {
                starTagFragment = mSmartFragment;
            } else {
                // mDrawerLayout must already be bound at this point, so initView has to have run
                // by the time super.onCreate returns.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                starTagFragment = mControlFragment;
            }
        } else {
            starTagFragment = mControlFragment;
        }
        switchFragment(starTagFragment);
    }


    private DrawerLayout.SimpleDrawerListener mSimpleDrawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // A clickable drawer consumes the touches that land on it, so they do not reach the
            // content underneath.
            drawerView.setClickable(true);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDrawerLayout.removeDrawerListener(mSimpleDrawerListener);
    }

    /**
     * fragment切换
     */
    public void switchFragment(Fragment mTargetFragment) {
        // A transaction is begun on every call but committed only when the target differs from the
        // visible fragment.
        mft = getSupportFragmentManager().beginTransaction();
        /**如果选中的fragment，与当前fragment不同则切换显示**/
        if (mTargetFragment != mTempFragment) {
            /**先判断是否添加，若添加则直接隐藏当前fragment，显示下一个fragment**/
            if (!mTargetFragment.isAdded()) {
                /**隐藏当前fragment**/
                if (mTempFragment != null) {
                    mft.hide(mTempFragment);
                }
                // A fragment shown for the first time is added into control_fl_content after the
                // previous one has been hidden. On the very first call, mTempFragment is null, so
                // only the add happens.
                mft.add(R.id.control_fl_content, mTargetFragment);
            } else {
                /**隐藏当前fragment，显示下一个fragment**/
                mft.hide(mTempFragment).show(mTargetFragment);
            }
            // commit is asynchronous, so the switch takes effect on a later pass of the main
            // thread rather than inside this call.
            mft.commit();
        }
        /**若当前fragment为第一个时，没有添加事物则只记录以后的fragment下标**/
        mTempFragment = mTargetFragment;
    }
}
