/*
 * Inflates the fragment_discovery layout and does nothing more. Every BaseFragment hook is left
 * empty, so it reads no arguments, finds no views and loads no data.
 */
package com.miralix.tvgeek.business.guidepager.fragment;

import android.os.Bundle;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.base.BaseFragment;

public class TestFragment extends BaseFragment {


    @Override
    protected int createLayout() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void getArgument(Bundle bundle) {

    }

}
