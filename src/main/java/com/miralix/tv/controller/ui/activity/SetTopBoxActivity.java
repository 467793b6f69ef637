/*
 * Lets the user choose a TV service provider for a location and loads a remote for it through the
 * Kookong SDK. A location string, passed in by startSetTopBoxActivity or picked in the address
 * popup, is turned into an area id, taken either from the "local_id" shared preference or from the
 * SDK, and that area id fetches the provider list. Tapping a provider of type 0 downloads the IR
 * data of all its remotes and opens the controller panel, while type 1 hands off to
 * IPTVBoxActivity with the provider and area ids. initView must run before initData, since
 * initData writes to views that initView looks up.
 */
package com.miralix.tv.controller.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miralix.tv.controller.base.BaseActivity;
import com.miralix.tv.controller.model.AddressBean;
import com.miralix.tv.controller.model.ControllerBean;
import com.miralix.tv.controller.ui.adapter.OperaterAdapter;
import com.miralix.tv.controller.ui.picker.PickAddressInterface;
import com.miralix.tv.controller.ui.picker.PickAddressThreeView2;
import com.miralix.tv.controller.utils.DataHelper;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tv.controller.utils.SharePreferUtil;
import com.miralix.tv.controller.utils.TipsUtil;
import com.miralix.tvgeek.R;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.IrDataList;
import com.kookong.app.data.RemoteList;
import com.kookong.app.data.SpList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetTopBoxActivity extends BaseActivity implements View.OnClickListener {

    ImageButton sub_title_button_back;
    ImageButton sub_title_button_right;
    TextView mTitleRight;
    TextView mTxHeader;
    TextView mTxSelectLocation;
    LRecyclerView lRecyclerView;
    View mViewNoLocation;
    OperaterAdapter adapter;
    /**
     * Pipe-separated location. Its first part is shown as the title text, and when no area id is
     * cached its first three parts are sent to the SDK lookup.
     */
    private String location;
    /**
     * Set once in initData from the launch extra; a later pick in the popup does not update it.
     */
    private boolean isHaveLocation;
    /**
     * Area id used for the provider and remote queries, mirrored to the "local_id" preference.
     */
    private int locationId;
    public static final String LOCATION_STRING_KEY = "location_key";
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private List<SpList.Sp> list;
    private PopupWindow windowProvince;
    private View provincePopupView;
    private PickAddressThreeView2 threePick;
    /**
     * Address data for the three-level picker, loaded once in initAddress.
     */
    private List<AddressBean> addressBeans;

    /**
     * A null or empty location makes the screen open in its no-location state.
     */
    public static void startSetTopBoxActivity(Context context, String location) {
        Intent intent = new Intent(context, SetTopBoxActivity.class);
        intent.putExtra(LOCATION_STRING_KEY, location);
        context.startActivity(intent);
    }


    @Override
    public int getResLayoutId() {
        return R.layout.activity_set_top_box;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        location = getIntent().getStringExtra(LOCATION_STRING_KEY);
        isHaveLocation = !TextUtils.isEmpty(location);
        // With a location, the list is built and providers are fetched right away. Without one,
        // the empty layout asks the user to pick a place, and the title text becomes a prompt for
        // manual selection.
        if (isHaveLocation) {
            initSpView();
            mTxHeader.setText(R.string.set_top_location_suc_tip);
            mViewNoLocation.setVisibility(View.GONE);
            getOperaters();
        } else {
            mTxHeader.setText(R.string.set_top_location_fialed_tip);
            mViewNoLocation.setVisibility(View.VISIBLE);
            mTitleRight.setText("手动选择位置");
        }
    }

    private void getOperaters() {
       // Returns early when location is null or empty, so the split below always has text to work
       // on.
       if (TextUtils.isEmpty(location)){
          return;
       }
        String[] split = location.split("\\|");
        mTitleRight.setText(split[0]);
        // A cached nonzero area id wins over the location text, so the SDK lookup runs only when
        // the preference is 0 or absent. For example, location "A|B|C" with nothing cached calls
        // getAreaId("A", "B", "C"), saves the returned id, then loads providers for that id.
        locationId = SharePreferUtil.readDataFromSP(this, "local_id", 0);
        if (locationId == 0) {
            KookongSDK.getAreaId(split[0], split[1], split[2], new IRequestResult<Integer>() {
                @Override
                public void onSuccess(String msg, Integer areaId) {
                    locationId = areaId;
                    // Caching the id means later visits skip getAreaId entirely.
                    SharePreferUtil.saveDataToSP(SetTopBoxActivity.this,"local_id",locationId);
                    getSpList(locationId);
                }

                @Override
                public void onFail(Integer code, String msg) {
                    TipsUtil.toast(SetTopBoxActivity.this,msg);
                }
            });
        } else {
            getSpList(locationId);
        }

    }

    /**
     * Fetches providers for the area. On success initSpView is called again because the list does
     * not exist yet when the location was picked in the popup rather than passed in.
     */
    private void getSpList(int areaId) {
        KookongSDK.getOperaters(areaId, new IRequestResult<SpList>() {
            @Override
            public void onSuccess(String msg, SpList spList) {
                initSpView();
                mViewNoLocation.setVisibility(View.GONE);
                // Replaces the list contents with the returned providers.
                adapter.setSpList(spList.spList);
            }

            @Override
            public void onFail(Integer code, String msg) {
                TipsUtil.toast(SetTopBoxActivity.this,msg);
            }
        });
    }

    @Override
    protected void initView() {
        sub_title_button_back = (ImageButton) findViewById(R.id.sub_title_button_back);
        sub_title_button_right = (ImageButton) findViewById(R.id.sub_title_button_right);
        mTitleRight = (TextView) findViewById(R.id.complete_operation);
        mTxSelectLocation = (TextView) findViewById(R.id.select_location_tx);
        mViewNoLocation = findViewById(R.id.location_empty_layout);
        mTxHeader = (TextView) findViewById(R.id.set_top_info);
        lRecyclerView = (LRecyclerView) findViewById(R.id.operater_list);
        sub_title_button_right.setVisibility(View.GONE);
        mTitleRight.setVisibility(View.VISIBLE);
        sub_title_button_back.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mTxSelectLocation.setOnClickListener(this);
        initAddress();
    }

    /**
     * Builds the province picker popup once per activity. Its size is a share of the screen; for
     * example, a 1080 by 1920 display gives a 756 by 864 popup.
     */
    private void initAddress() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        provincePopupView = getLayoutInflater().inflate(R.layout.province_popup_layout, null);
        threePick = (PickAddressThreeView2) provincePopupView.findViewById(R.id.threePick);
        windowProvince = new PopupWindow(provincePopupView, (int) (0.7 * width), (int) (0.45 * height));
        windowProvince.setBackgroundDrawable(ContextCompat.getDrawable(this,R.drawable.popup_dialog_bg));
        windowProvince.setFocusable(true);
        // Focusable and outside-touchable with a background drawable, so a touch outside the popup
        // dismisses it.
        windowProvince.setOutsideTouchable(true);
        windowProvince.update();
        // Restores full window opacity, undoing the 0.4 dim applied in onClick, whichever way the
        // popup is closed.
        windowProvince.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindow().setAttributes(layoutParams);
            }
        });
        // DataHelper supplies the address tree that the three-level picker shows.
        addressBeans = DataHelper.getAddress(this);
        threePick.setData(addressBeans);
        threePick.setOnTopClicklistener(new PickAddressInterface() {
            @Override
            public void onCancelClick() {
                windowProvince.dismiss();
            }

            @Override
            public void onOkClick(String pickedLocation, String areaId) {
                // pickedLocation is a pipe-separated location and areaId its numeric area id. A
                // non-numeric areaId makes Integer.valueOf throw.
                location = pickedLocation;
                locationId = Integer.valueOf(areaId);
                // Saving the picked id overwrites any cached area id, so later getOperaters calls
                // use this pick instead of looking the location up.
                SharePreferUtil.saveDataToSP(SetTopBoxActivity.this,"local_id",locationId);
                String[] split = location.split("\\|");
                // Only the first part of the picked location is shown, in the same title slot that
                // opens the picker.
                mTitleRight.setText(split[0]);
                windowProvince.dismiss();
                getSpList(locationId);
            }
        });
    }

    /**
     * Creates the adapter and click handling once; the null check makes the repeated calls from
     * initData and getSpList harmless.
     */
    private void initSpView() {
        if (null == lRecyclerViewAdapter) {
            list = new ArrayList<>();
            adapter = new OperaterAdapter(this, list);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
            lRecyclerView.setPullRefreshEnabled(false);
            lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            lRecyclerView.setRefreshProgressStyle(22);
            lRecyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);

            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    SpList.Sp sp = adapter.getItem(position);
                    // Type 0 providers get their remotes downloaded directly, and type 1 providers
                    // open the box list in IPTVBoxActivity; any other type does nothing on tap.
                    if (sp.type == 0) {
                        getController(sp);
                    }else if (sp.type == 1){
                        IPTVBoxActivity.startIPTVBoxActivity(SetTopBoxActivity.this,sp.spId,locationId);
                    }
                }
            });
        }
    }

    /**
     * Two chained requests: first every remote id for the provider and the stored area, then the
     * IR data for all of those ids at once.
     */
    private void getController(final SpList.Sp sp) {
        KookongSDK.getAllRemoteIds(1, 0, sp.spId, locationId, new IRequestResult<RemoteList>() {
            @Override
            public void onSuccess(String s, RemoteList remoteList) {
                List<Integer> rids = remoteList.rids;
                // Joins the ids with commas, so rids [12, 34, 56] give "12,34,56".
                StringBuffer sb = new StringBuffer();
                Iterator<Integer> iterator = rids.iterator();
                while (iterator.hasNext()) {
                    sb.append(iterator.next());

                    //不是最后一个元素则加逗号
                    if (iterator.hasNext()) {
                        sb.append(",");
                    }
                }
                // res is final because the inner callback stores it as the bean's bid, so the bean
                // keeps the whole id list rather than a single box id.
                final String res = sb.toString();
                KookongSDK.getIRDataById(res, 1, new IRequestResult<IrDataList>() {
                    @Override
                    public void onSuccess(String msg, IrDataList irResult) {
                        ControllerBean controllerBean = new ControllerBean();
                        controllerBean.setBid(res);
                        controllerBean.setBname(sp.spName);
                        controllerBean.setSpId(sp.spId);
                        controllerBean.setLocalId(locationId);
                        IRControlSendUtil.getInstances(getApplicationContext()).setControl(controllerBean, irResult);
                        ControllerPanelActivity.startControllerPanelActivity(getApplicationContext(), 0);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        // Same mapping as in IPTVBoxActivity: -3 and -2 get fixed local limit
                        // messages, and other codes keep the SDK text.
                        if (code == -3) {
                            msg = "下载的遥控器超过了套数限制";
                        } else if (code == -2) {
                            msg = "设备总数超过了授权的额度";
                        }
                        TipsUtil.toast(SetTopBoxActivity.this,msg);
                    }
                });
            }

            @Override
            public void onFail(Integer code, String msg) {
                // A failed remote id query only shows a toast; no IR download is attempted.
                TipsUtil.toast(SetTopBoxActivity.this,msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_title_button_back) {
            finish();
        } else if (v.getId() == R.id.complete_operation || v.getId() == R.id.select_location_tx) {
            windowProvince.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            //设置背景半透明
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = 0.4f;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
  public void onResume(){
      super.onResume();
      // Refills location from the launch extra only while it is still null, so a location picked
      // in the popup is kept.
      if (location ==null) {
          location = getIntent().getStringExtra(LOCATION_STRING_KEY);
      }
  }
}
