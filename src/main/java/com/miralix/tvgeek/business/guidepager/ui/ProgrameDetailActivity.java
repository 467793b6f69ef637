/*
 * Shows the details of one programme passed in as a serialized bean, and lets the user add it to
 * their collection through a network call. initData reads the bean and fills in the title,
 * description, background picture and a horizontal row of crew members. collect reuses the same
 * bean for its request, so it works only after initData has run.
 */
package com.miralix.tvgeek.business.guidepager.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.adapter.ActorAdapter;
import com.miralix.tvgeek.business.guidepager.bean.ProgrameDetailBean;
import com.miralix.tvgeek.business.my.MineApiService;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.http.BaseObserver2;
import com.miralix.tvgeek.common.http.BaseResponse2;
import com.miralix.tvgeek.common.http.RetrofitManager;
import com.miralix.tvgeek.common.http.transformers.TransformUtils;

public class ProgrameDetailActivity extends BaseActivity {

    private TextView tvProgrameTitle;
    private ImageView ivProgrameBg;
    private TextView tvProgrameDesc;
    private RecyclerView rvActors;
    private RecyclerView rvRecommendeds;
    /**
     * Set only in initData and read again by collect, so it must be non-null before the collect
     * handler runs.
     */
    private ProgrameDetailBean.ObjsBean bean;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_programe_detail;
    }

    @Override
    protected void initView() {
        // The views are bound in initView; initData fills them, so it must come after this binding.
        tvProgrameTitle = (TextView) findViewById(R.id.tv_programe_title);
        ivProgrameBg = (ImageView) findViewById(R.id.iv_programe_bg);
        tvProgrameDesc = (TextView) findViewById(R.id.tv_programe_desc);
        rvActors = (RecyclerView) findViewById(R.id.rv_programe_actors);
        rvRecommendeds = (RecyclerView) findViewById(R.id.rv_programe_recommendeds);
    }

    /**
     * Fills the screen from the "bean" extra the TV guide's programme row puts: title, description,
     * the first picture and the crews.
     */
    @Override
    protected void initData() {
        // The intent must carry a ProgrameDetailBean.ObjsBean under the key "bean"; every line
        // below dereferences it without a null check.
        bean = (ProgrameDetailBean.ObjsBean) getIntent().getSerializableExtra("bean");
        tvProgrameTitle.setText(bean.getTitle());
        tvProgrameDesc.setText(bean.getDesc());
        // Only the first picture is loaded, so the pictures list must hold at least one entry or
        // get(0) throws.
        Glide.with(this).load(bean.getPictures().get(0)).into(ivProgrameBg);
        rvActors.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvActors.setAdapter(new ActorAdapter(this, bean.getCrews()));
    }

    @Override
    protected void initListener() {

    }

    /**
     * Public with a single View parameter, which is the signature an XML android:onClick handler
     * needs.
     */
    public void back(View view){
        onBackPressed();
    }

    /**
     * 收藏节目
     */
    public void collect(View view){
        // Sends the programme id, title and first picture. The result is switched to the main
        // thread, and a progress dialog labelled "添加收藏" shows while the request runs. Only
        // onSuccess is overridden here, and it shows a toast.
        RetrofitManager.getInstance().createService(MineApiService.class)
                .addCollection(bean.getProgram_id(), "1", bean.getTitle(), bean.getPictures().get(0), "", "")
                .compose(TransformUtils.toMainThread())
                .compose(TransformUtils.showDialog(this, "添加收藏"))
                .subscribe(new BaseObserver2() {
                    @Override
                    protected void onSuccess(BaseResponse2 response2) {
                        showToast("收藏成功");
                    }
                });
    }
}
