/*
 * Shows one channel's schedule as a swipeable week: one tab and one ProgrameFragment for each day
 * returned by TimeUtils.getWeekDays, with the tab for the current weekday relabelled "今天". The
 * channel name and id come from intent extras. The name only sets the header, while the id is
 * handed to every day's fragment together with that day's date.
 */
package com.miralix.tvgeek.business.guidepager.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.miralix.tvgeek.R;
import com.miralix.tvgeek.business.guidepager.bean.WeekDayInfo;
import com.miralix.tvgeek.business.guidepager.fragment.ProgrameFragment;
import com.miralix.tvgeek.common.base.BaseActivity;
import com.miralix.tvgeek.common.base.BaseFragmentAdapter;
import com.miralix.tvgeek.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgrammeActivity extends BaseActivity{

    private TabLayout mTabLayout;
    private ViewPager vpChannel;

    /**
     * Parallel to mFragmentList: entry i names the tab for fragment i.
     */
    private List<String> mTabNames = new ArrayList<>();
    private List<Fragment> mFragmentList=new ArrayList<>();

    private String channelName;
    private String channelId;
    private TextView tvPragrameName;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_programme;
    }

    @Override
    protected void initView() {
        tvPragrameName=(TextView)findViewById(R.id.tv_pragrame_name);
        mTabLayout = (TabLayout) findViewById(R.id.tl_channel);
        vpChannel = (ViewPager) findViewById(R.id.vp_channel);
        mTabLayout.removeAllTabs();
    }

    @Override
    protected void getIntentParams(Intent intent) {
        super.getIntentParams(intent);
        if (intent!=null){
            channelName = getIntent().getStringExtra("name");
            channelId = getIntent().getStringExtra("channelId");
        }
    }

    @Override
    protected void initData() {
        initTabFragment();

        // Concatenating "" turns a null name into the text "null" instead of passing null to
        // setText.
        tvPragrameName.setText(channelName+"");
    }

    @Override
    protected void initListener() {

    }

    private void initTabFragment() {
        mFragmentList.clear();


        List<WeekDayInfo> weekDays = TimeUtils.getWeekDays();
        //获取当前日期
        String currentDay= TimeUtils.getWeekDay();
        // i indexes both lists, so set(i, ...) below replaces the name that was just added for the
        // same day.
        for (int i=0;i<weekDays.size();i++){
            WeekDayInfo weekDayInfo=weekDays.get(i);
            mTabNames.add(weekDayInfo.week);
            //更改tab标签为今天
            if(currentDay.equals(weekDayInfo.week)){
                mTabNames.set(i, "今天");
            }
            ProgrameFragment programeFragment = ProgrameFragment.getInstance(channelId, weekDayInfo.day);
            mFragmentList.add(programeFragment);
        }
        BaseFragmentAdapter mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mTabNames, mFragmentList);
        vpChannel.setAdapter(mFragmentAdapter);
        // Creates one tab per adapter page, titled by the adapter's getPageTitle, and keeps tab
        // and page selection in step.
        mTabLayout.setupWithViewPager(vpChannel);
    }

    public void back(View view) {
        onBackPressed();
    }
}
