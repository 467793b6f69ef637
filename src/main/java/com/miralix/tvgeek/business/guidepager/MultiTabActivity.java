/*
 * Hosts the home, cinema and mine tabs in one container, switching by hiding the current fragment
 * and showing the chosen one, which is added on first use. The TAB_INDEX_KEY extra picks the
 * starting tab, and later BottomTabView selections call setIndexSelected. initFragments reads
 * bottomTabView, so it relies on initView having run first. Activity results are passed on to
 * every fragment.
 */
package com.miralix.tvgeek.business.guidepager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.cinema.fragment.CinemaFragment;
import com.miralix.tvgeek.business.guidepager.fragment.HomeFragment;
import com.miralix.tvgeek.business.guidepager.widget.BottomTabView;
import com.miralix.tvgeek.business.my.ui.MineFragment;
import com.miralix.tvgeek.common.base.BaseActivity;

public class MultiTabActivity extends BaseActivity implements OnTabSelectedListener2 {

    public static final String TAB_INDEX_KEY = "tab_index_id";
    public static final String LOCAL_ID_KEY = "local_id";
    public static final String SP_ID_KEY = "sp_id";

    /**
     * Starts at 0, which matches the home fragment added directly in initFragments.
     */
    private int currentIndex;
    private BottomTabView bottomTabView;
    private Fragment[] mFragments;

    private void initFragments() {
        mFragments = new Fragment[]{
                new HomeFragment(),
                new CinemaFragment(),
                new MineFragment()};
        // Home is added without setIndexSelected, so a start index of 0 is already shown and the
        // later call returns early.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, mFragments[0]).commit();
        // The index must be 0 to 2, since it indexes mFragments directly.
        int index = getIntent().getIntExtra(TAB_INDEX_KEY, 0);
        setIndexSelected(index);
        bottomTabView.setSelected(index);
        bottomTabView.setOnItemSelectedListener(this);
    }

    /**
     * Fragments are kept once added and only hidden, so each tab's views and state survive
     * switching.
     */
    private void setIndexSelected(int index) {
        if (currentIndex == index) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(mFragments[currentIndex]);
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.main_content, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        ft.commit();
        currentIndex = index;
    }

    public static void startMultiTabActivity(Context context) {
        // Goes through the sp/localID overload, which sets no TAB_INDEX_KEY, so the activity opens
        // on tab 0 by default.
        startMultiTabActivity(context, 0, 0);
    }

    public static void startMultiTabActivity(Context context, int tabIndex) {
        Intent intent = new Intent(context, MultiTabActivity.class);
        intent.putExtra(TAB_INDEX_KEY, tabIndex);
        context.startActivity(intent);
    }

    /**
     * sp and localID are only stored as extras; nothing in this class reads them.
     */
    public static void startMultiTabActivity(Context context, int sp, int localID) {
        Intent intent = new Intent(context, MultiTabActivity.class);
        intent.putExtra(LOCAL_ID_KEY, localID);
        intent.putExtra(SP_ID_KEY, sp);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        initFragments();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView() {
        bottomTabView = (BottomTabView) findViewById(R.id.bottom_tab_view);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_multi_tab;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each non-null fragment receives the result, including fragments that have never been
        // added.
        for (int i = 0, len = mFragments.length; i < len; i++) {
            if (mFragments[i] != null) {
                mFragments[i].onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onItemSelected(int index, boolean isAlreadySelected) {
        setIndexSelected(index);
    }

    /**
     * Without the super call no instance state, fragment state included, is saved; after
     * recreation initFragments builds fresh fragments.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
