/*
 * Lists the set-top boxes that the Kookong SDK reports for one IPTV provider and turns a tapped
 * box into the active remote. A caller starts it through startIPTVBoxActivity with a provider id
 * and an area id. initView builds the list and its click handler, and initData then fetches the
 * boxes for that provider, so initData relies on initView having already created the adapter.
 * Tapping a row downloads that box's IR data, stores it with a ControllerBean in the
 * IRControlSendUtil singleton, and opens ControllerPanelActivity.
 */
package com.miralix.tv.controller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miralix.tv.controller.base.BaseActivity;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.ui.adapter.BoxAdapter;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tv.controller.utils.TipsUtil;
import com.miralix.tvgeek.R;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.StbList;

import java.util.ArrayList;
import java.util.List;

public class IPTVBoxActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the launcher method and initData; initData reads both ids back
     * with a default of 0 when an extra is absent.
     */
    public static final String LOCAL_ID_KEY = "local_id";
    public static final String SP_ID_KEY = "sp_id";

    LRecyclerView lRecyclerView;
    BoxAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private List<StbList.Stb> list;
    ImageButton sub_title_button_back;
    ImageButton sub_title_button_right;
    private int spId;
    private int localId;
    TextView mTitleRight;

    /**
     * Packs spId under SP_ID_KEY and localId under LOCAL_ID_KEY so that initData can read them
     * back on the new screen.
     */
    public static void startIPTVBoxActivity(Context context,int spId,int localId){
        Intent intent = new Intent(context,IPTVBoxActivity.class);
        intent.putExtra(SP_ID_KEY,spId);
        intent.putExtra(LOCAL_ID_KEY,localId);
        context.startActivity(intent);
    }
    @Override
    public int getResLayoutId() {
        return R.layout.activity_iptv_box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        spId = getIntent().getIntExtra(SP_ID_KEY, 0);
        localId = getIntent().getIntExtra(LOCAL_ID_KEY, 0);
        // Asynchronous request. On success the returned boxes replace the adapter contents; on
        // failure the SDK message is shown as a toast and the list keeps the empty contents it was
        // built with.
        KookongSDK.getIPTV(spId, new IRequestResult<StbList>() {
            @Override
            public void onSuccess(String msg, StbList stbList) {
                adapter.setStbList(stbList.stbList);
            }

            @Override
            public void onFail(Integer code, String msg) {
                TipsUtil.toast(IPTVBoxActivity.this,msg);
            }
        });
    }

    @Override
    protected void initView() {
        lRecyclerView = (LRecyclerView) findViewById(R.id.box_list);
        sub_title_button_back = (ImageButton) findViewById(R.id.sub_title_button_back);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);
        mTitleRight = (TextView) findViewById(R.id.complete_operation);
        sub_title_button_right.setVisibility(View.GONE);
        mTitleRight.setVisibility(View.GONE);
        // The null check keeps the adapter and click listener from being built twice if initView
        // runs again; list is the backing list handed to BoxAdapter.
        if (null == lRecyclerViewAdapter) {
            list = new ArrayList<>();
            adapter = new BoxAdapter(this, list);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lRecyclerView.setPullRefreshEnabled(false);
            lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            lRecyclerView.setRefreshProgressStyle(22);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);

            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // stb is final because the nested callback reads its bid and bname after the
                    // request completes.
                    final StbList.Stb stb = adapter.getItem(position);
                    // The numeric box id is sent as a string, the same form as the comma-joined
                    // remote ids that SetTopBoxActivity sends for providers.
                    KookongSDK.getIRDataById(Integer.toString(stb.bid), 1, new IRequestResult<IrDataList>() {
                        @Override
                        public void onSuccess(String msg, IrDataList result) {
                            // The bean records which box, provider and area the downloaded IR data
                            // belongs to; spId and localId are the launch extras read in initData.
                            ControllerBean controllerBean = new ControllerBean();
                            controllerBean.setBid(Integer.toString(stb.bid));
                            controllerBean.setBname(stb.bname);
                            controllerBean.setSpId(spId);
                            controllerBean.setLocalId(localId);
                            IRControlSendUtil.getInstances(getApplicationContext()).setControl(controllerBean, result);
                            ControllerPanelActivity.startControllerPanelActivity(getApplicationContext(), 0);
                        }

                        @Override
                        public void onFail(Integer code, String msg) {
                            // Codes -3 and -2 get fixed local limit messages in place of the SDK
                            // text; any other code shows msg unchanged.
                            if (code == -3) {
                                msg = "下载的遥控器超过了套数限制";
                            } else if (code == -2) {
                                msg = "设备总数超过了授权的额度";
                            }
                            TipsUtil.toast(IPTVBoxActivity.this,msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Closes the screen; it is public and takes a View so it can act as a click handler.
     */
    public void onClickButtonBack(View view) {
        finish();
    }
}
