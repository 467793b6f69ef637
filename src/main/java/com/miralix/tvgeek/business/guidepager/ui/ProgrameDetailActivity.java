package com.miralix.tvgeek.business.guidepager.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.common.base.BaseActivity;

public class ProgrameDetailActivity extends BaseActivity {

    private TextView tvProgrameTitle;
    private ImageView ivProgrameBg;
    private TextView tvProgrameDesc;
    private RecyclerView rvActors;
    private RecyclerView rvRecommendeds;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_programe_detail;
    }

    @Override
    protected void initView() {
        // The views are bound in initView and nothing reads them yet; any later population must
        // come after this binding.
        tvProgrameTitle = (TextView) findViewById(R.id.tv_programe_title);
        ivProgrameBg = (ImageView) findViewById(R.id.iv_programe_bg);
        tvProgrameDesc = (TextView) findViewById(R.id.tv_programe_desc);
        rvActors = (RecyclerView) findViewById(R.id.rv_programe_actors);
        rvRecommendeds = (RecyclerView) findViewById(R.id.rv_programe_recommendeds);
    }

    /**
     * initData, initListener and the two click handlers are left empty, so this screen only binds
     * its views.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    public void back(View view){

    }

    public void collect(View view){

    }
}
