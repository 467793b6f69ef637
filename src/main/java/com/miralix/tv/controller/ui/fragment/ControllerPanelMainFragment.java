/*
 * Hosts the remote screen, which has a title bar, a side drawer listing the stored controllers and
 * a content area that shows ControlPanelFragment. initView reads every controller from
 * ControllerDBDao into the drawer list. A tap on an item makes it the current controller through
 * IRControlSendUtil, shows its name as the title and closes the drawer. That tap handler uses
 * mIRControlSendUtil, which is assigned only in loadData. switchFragment keeps one visible child
 * by hiding the one shown last and then adding or showing the new one.
 */
package com.miralix.tv.controller.ui.fragment;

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
import com.miralix.tv.controller.db.ControllerDBDao;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.ui.activity.ControllerPanelActivity;
import com.miralix.tv.controller.ui.activity.HelpActivity;
import com.miralix.tv.controller.ui.adapter.ControllerBeanAdapter;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.base.BaseFragment;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.List;

public  class  ControllerPanelMainFragment extends BaseFragment implements  View.OnClickListener{
    /**
     * The extra key under which startControllerPanelActivity puts the controller type int.
     */
    public final static String CON_TYPE_KEY = "controller_type";
    public IRControlSendUtil mIRControlSendUtil;
    /**
     * Starts false and flips on each press of delete_box. Each new value is passed to
     * adapter.setShowMode.
     */
    boolean isDelete = false;
    DrawerLayout mDrawerLayout;
    TextView mTitle,mTitleRight;
    ImageButton sub_title_button_back,sub_title_button_right;
    private android.support.v4.app.FragmentTransaction mft;
    public SmartPanelFragment mSmartFragment;
    public ControlPanelFragment mControlFragment;
    /**
     * The fragment passed to switchFragment most recently. It is null until the first call.
     */
    private Fragment mTempFragment;

    public static void startControllerPanelActivity(Context context,int type) {
        Intent intent = new Intent(context, ControllerPanelActivity.class);
        intent.putExtra(CON_TYPE_KEY, type);
        context.startActivity(intent);
    }

    private DrawerLayout.SimpleDrawerListener mSimpleDrawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            // Making the open drawer clickable makes it consume taps, so they do not fall through
            // to the content behind it.
            drawerView.setClickable(true);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }
    };

    @Override
    public int createLayout() {
        return R.layout.activity_controller_panel;
    }

    @Override
    protected void getArgument(Bundle arguments) {

    }

    LRecyclerView lRecyclerView;
    LinearLayout linearLayout;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private List<ControllerBean> list;
    ControllerBeanAdapter adapter;
    @Override
    protected void initView() {
        sub_title_button_back = (ImageButton) findViewById(R.id.sub_title_button_back);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);
        mTitleRight = (TextView) findViewById(R.id.complete_operation);
        mTitle = ((TextView) findViewById(R.id.sub_title_tv));
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        linearLayout = (LinearLayout) findViewById(R.id.linear_drawer);
        lRecyclerView = (LRecyclerView) findViewById(R.id.store_box_list);
        sub_title_button_right.setVisibility(View.GONE);
        mTitleRight.setVisibility(View.VISIBLE);
        mTitleRight.setText(R.string.help_operation);
        // The list, adapter and item listener are built only while lRecyclerViewAdapter is still
        // null.
        if (lRecyclerViewAdapter == null) {
            // Loads every controller from the readable database synchronously on the calling
            // thread.
            list = ControllerDBDao.getInstance(ControllerApplication.getDatabaseHelper().getReadableDatabase()).getAllConTrollers();
            adapter = new ControllerBeanAdapter(getActivity(), list);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lRecyclerView.setPullRefreshEnabled(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            lRecyclerView.setLayoutManager(layoutManager);
            lRecyclerView.setRefreshProgressStyle(22);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ControllerBean controllerBean =adapter.getItem(position);

                    // Makes the chosen bean the current controller for later sends, then shows its
                    // name in the title and closes the drawer.
                    mIRControlSendUtil.changeController(controllerBean);
                    mTitle.setText(controllerBean.getBname());
                    mDrawerLayout.closeDrawer(linearLayout);
                }
            });

        }
        mDrawerLayout.addDrawerListener(mSimpleDrawerListener);
        findViewById(R.id.add_box).setOnClickListener(this);
        findViewById(R.id.delete_box).setOnClickListener(this);
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        findViewById(R.id.complete_operation).setOnClickListener(this);

        initFragment();
        // The lock stops the user from swiping the drawer open. A programmatic openDrawer, such as
        // the one in the back-button case of onClick, still works, but that button is hidden just
        // below.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        sub_title_button_back.setVisibility(View.GONE);
        // Only the control panel is shown at start. mSmartFragment is created but is not added
        // here.
        switchFragment(mControlFragment);
    }


    @Override
    protected void loadData(){
        mIRControlSendUtil = IRControlSendUtil.getInstances(getActivity().getApplicationContext());
        ControllerBean controllerBean = mIRControlSendUtil.getCurrentBean();
        // With no current controller, a fixed default title is shown instead of a bean name.
        if(controllerBean == null)
            mTitle.setText("蓝海遥控器");
        else
            mTitle.setText(controllerBean.getBname());
    }

    private void initFragment(){
        mControlFragment = ControlPanelFragment.newInstance();
        mSmartFragment = SmartPanelFragment.newInstance();
    }


    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_box:
                ControllerMainActivity.startControllerMainActivity(getActivity(),"北京|北京|朝阳区");
                break;
            case R.id.delete_box:
                // Each press toggles the adapter between its normal mode and its delete display
                // mode.
                isDelete = !isDelete;
                adapter.setShowMode(isDelete);
                break;
            case R.id.sub_title_button_back:
                mDrawerLayout.openDrawer(linearLayout);
                break;
            case R.id.complete_operation:
                HelpActivity.startHelpActivity(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initView, so the drawer keeps no reference to it after
        // this fragment is destroyed.
        mDrawerLayout.removeDrawerListener(mSimpleDrawerListener);
    }
    /**
     * 切换Fragment
     */
    public void switchFragment(Fragment fragment) {
        // A transaction is begun on the activity's fragment manager on every call, but it is
        // committed only when the target differs from mTempFragment. For example, the first call
        // with mControlFragment finds mTempFragment null and the fragment not yet added, so it
        // only adds it. A later switch to a fragment that is already added hides the current one
        // and shows the target. Calling again with the same fragment commits nothing.
        mft = getActivity().getSupportFragmentManager().beginTransaction();
        if (fragment != mTempFragment) { // 确保Fragment不会反复创建
            if (!fragment.isAdded()) {// 判断fragment是否输出已经加入
                if (mTempFragment != null) {
                    mft.hide(mTempFragment);// 隐藏当前Fragment
                }
                mft.add(R.id.control_fl_content, fragment);
            } else {
                mft.hide(mTempFragment).show(fragment);// 隐藏当前Fragment，显示目标Fragment
            }
            mft.commit();// 不可少的提交事务
        }
        mTempFragment = fragment;// 记录正在显示的Fragment
    }
}
