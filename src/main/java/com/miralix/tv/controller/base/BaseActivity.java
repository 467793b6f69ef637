package com.miralix.tv.controller.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen of the controller: sets the layout, finds the views, then loads the data.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResLayoutId());
        initView();
        initData(savedInstanceState);
    }

    public abstract int getResLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);
}
