/*
 * Subclasses supply the layout id. onAttach stores the host activity, and onCreateView inflates
 * the layout without attaching it. onViewCreated then runs the argument, view, listener and data
 * hooks in order, so the view hooks can already use findViewById.
 */
package com.miralix.tvgeek.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base fragment of the module: inflates the layout, then reads the arguments, finds the views,
 * sets the listeners and loads the data, in that order.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is an Activity; any other context throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(createLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArgument(getArguments());
        initView();
        initListener();
        loadData();
    }

    protected abstract int createLayout();

    protected void getArgument(Bundle bundle) {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void loadData() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Casts to whatever type the caller assigns, so a wrong type fails at the caller. It works
        // only after onCreateView has set the root.
        return (T) mRootView.findViewById(id);
    }

    public void showToast(String msg) {
        // Does nothing before onAttach.
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
