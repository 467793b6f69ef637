/*
 * Collects a prize winner's name, phone, ID number and postal address, then submits them with the
 * coupon id and image taken from the launching intent. Address entry uses two popups. The
 * province/city/county picker fills provinceView and returns that county's street list, which then
 * feeds the street wheel. The street popup opens only once that list is non-empty. Each popup dims
 * the window to alpha 0.4 when onClick shows it, and its dismiss listener restores alpha 1. Submit
 * checks the fields in a fixed order before the parameter map goes to AddAddressTask.
 */
package com.miralix.android.view.coupon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.coupon.request.AddAddressTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.util.AddressLoader;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.coupon.AddressBean;
import com.miralix.android.view.coupon.view.PickAddressListener;
import com.miralix.android.view.coupon.view.PickAddressThreeView;
import com.miralix.android.view.coupon.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AwardInfoActivity extends BaseActivity {

    private TextView titleView;
    private ImageButton rightButton;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText idCardEdit;
    private TextView provinceView;
    private TextView streetView;
    private EditText numEdit;
    private EditText addressEdit;

    private List<AddressBean> addressList;
    private PickAddressThreeView threePickView;
    private WheelView streetWheel;
    private View provincePopupView;
    private View streetPopupView;
    private PopupWindow provincePopup;
    private PopupWindow streetPopup;

    /**
     * Streets of the county last confirmed in the picker. It is empty until the first confirm, and
     * each confirm assigns the picker's list to it, so the wheel labels built from it stay
     * index-aligned with it.
     */
    private List<AddressBean.CityChildsBean.CountyChildsBean.StreetChildsBean> streetList = new ArrayList<>();
    /**
     * Wheel position last reported by onSelect. It starts at 1 and is reset to 1 on every area
     * confirm, so pressing the sure button without moving the wheel picks the street at index 1
     * whenever the list has two or more entries.
     */
    public int selectedStreetIndex = 1;

    /**
     * Taken from the "id" and "image" intent extras. couponId is sent as the "id" request field,
     * and imageUrl is passed to submitAddress separately.
     */
    private String couponId;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_award_info;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.sub_title_tv);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        idCardEdit = (EditText) findViewById(R.id.et_id_card);
        provinceView = (TextView) findViewById(R.id.tv_province);
        streetView = (TextView) findViewById(R.id.tv_street);
        numEdit = (EditText) findViewById(R.id.et_num);
        addressEdit = (EditText) findViewById(R.id.et_address);
    }

    @Override
    protected void initData() {
        titleView.setText("填写领奖信息");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.image_customer_logo);

        couponId = getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("image");

        // Both popups are sized from the screen at 70% of its width and 45% of its height; for
        // example, 1080x1920 pixels gives 756x864.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        //省 市 区 popup
        provincePopupView = getLayoutInflater().inflate(R.layout.cbc_province_popup_layout, null);
        threePickView = (PickAddressThreeView) provincePopupView.findViewById(R.id.miralix_threePick);
        provincePopup = new PopupWindow(provincePopupView, (int) (width * 0.7), (int) (height * 0.45));
        provincePopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        // Being focusable and outside-touchable with a background set lets a tap outside close the
        // popup, which also fires the dismiss listener below.
        provincePopup.setFocusable(true);
        provincePopup.setOutsideTouchable(true);
        provincePopup.update();
        provincePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.4 dimming from onClick; it runs on every dismissal path, whether
                // cancel, confirm or an outside tap.
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        //街道 popup
        streetPopupView = getLayoutInflater().inflate(R.layout.street_popup_layout, null);
        // The street popup is built the same way as the area popup, with a wheel and a sure button
        // in place of the three-level picker.
        streetWheel = (WheelView) streetPopupView.findViewById(R.id.street);
        TextView sureView = (TextView) streetPopupView.findViewById(R.id.tv_sure);
        streetPopup = new PopupWindow(streetPopupView, (int) (width * 0.7), (int) (height * 0.45));
        streetPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
        streetPopup.setFocusable(true);
        streetPopup.setOutsideTouchable(true);
        streetPopup.update();
        streetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        // The address tree is loaded once and handed to the picker, which reports the chosen name
        // and that county's streets back through onConfirm.
        addressList = AddressLoader.loadAddresses(this);
        threePickView.setData(addressList);
        threePickView.setOnTopClicklistener(new PickAddressListener() {
            @Override
            public void onCancel() {
                provincePopup.dismiss();
            }

            @Override
            public void onConfirm(String name, List<AddressBean.CityChildsBean.CountyChildsBean.StreetChildsBean> list) {
                provinceView.setText(name);
                // Replaces the street list wholesale and clears any street text already in
                // streetView.
                streetList = list;
                streetView.setText("");
                // Labels are built in streetList order, so a wheel index maps straight to a street
                // bean.
                ArrayList<String> beans = new ArrayList<>();
                for (int i = 0; i < streetList.size(); i++) {
                    beans.add(streetList.get(i).getName());
                }
                streetWheel.refreshData(beans);
                // Resets the selection so an index from the previous county is not applied to the
                // new list.
                selectedStreetIndex = 1;

                provincePopup.dismiss();
            }
        });
        // The wheel starts with no labels and only gets them after the first area confirm.
        streetWheel.setData(new ArrayList<String>());
        streetWheel.setOnSelectListener(new WheelView.OnWheelSelectListener() {
            @Override
            public void onSelect(int i, String s) {
                // Only a settled selection is stored; scroll events are ignored.
                selectedStreetIndex = i;
            }

            @Override
            public void onScroll(int i, String s) {
            }
        });
        sureView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting to the main looper delays the text update until after this handler
                // returns, which is after dismiss() below has run.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the stored index is out of range, this falls back to index 1 when
                        // there are at least three streets, otherwise to index 0. For example,
                        // with two streets and index 1 the first branch picks the second street;
                        // with one street and index 1 the last branch picks the only one. The
                        // popup opens only for a non-empty list, so get(0) has an element.
                        if (selectedStreetIndex < streetList.size()) {
                            streetView.setText(streetList.get(selectedStreetIndex).getName());
                        } else if (streetList.size() > 2) {
                            streetView.setText(streetList.get(1).getName());
                        } else {
                            streetView.setText(streetList.get(0).getName());
                        }
                    }
                });

                streetPopup.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // These locals are filled only in the submit branch.
        String name;
        String phone;
        String idCard;
        String address;
        String street;
        String num;
        String detailAddress;
        switch (v.getId()) {
            case R.id.tv_province_please:
                // Hides the soft keyboard before the centred popup appears.
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
                }
                // Shows the popup centred and dims the window behind it; the popup's dismiss
                // listener resets the alpha.
                provincePopup.showAtLocation(provinceView, Gravity.CENTER, 0, 0);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.4f;
                getWindow().setAttributes(params);
                break;
            case R.id.tv_street_please:
                manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
                }
                // Streets exist only after an area is confirmed; until then a toast asks the user
                // to choose province, city and county first.
                if (streetList.size() != 0) {
                    streetPopup.showAtLocation(streetView, Gravity.CENTER, 0, 0);
                    params = getWindow().getAttributes();
                    params.alpha = 0.4f;
                    getWindow().setAttributes(params);
                } else {
                    Toast.makeText(AwardInfoActivity.this, "请先选择省、市、区", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_submit:
                name = nameEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                idCard = idCardEdit.getText().toString();
                address = provinceView.getText().toString();
                street = streetView.getText().toString();
                num = numEdit.getText().toString();
                detailAddress = addressEdit.getText().toString();
                // Fields are checked in form order, and only the first empty one is reported. The
                // postcode field num is not checked, so it may be sent empty.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(AwardInfoActivity.this, "请输入真实姓名", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(AwardInfoActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(idCard)) {
                    Toast.makeText(AwardInfoActivity.this, "请输入身份证号", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(AwardInfoActivity.this, "请输入省、市、区", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(street)) {
                    Toast.makeText(AwardInfoActivity.this, "请输入街道", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(detailAddress)) {
                    Toast.makeText(AwardInfoActivity.this, "请输入详细地址", Toast.LENGTH_LONG).show();
                } else {
                    // "location" carries the text the area picker wrote into provinceView, and
                    // "postcode" carries num.
                    Map<String, String> addressParams = new HashMap<>();
                    addressParams.put("id", couponId);
                    addressParams.put("name", name);
                    addressParams.put("phoneNum", phone);
                    addressParams.put("identityCard", idCard);
                    addressParams.put("location", address);
                    addressParams.put("street", street);
                    addressParams.put("postcode", num);
                    addressParams.put("locationDetail", detailAddress);
                    new AddAddressTask().submitAddress(this, addressParams, imageUrl, new ResultCallback() {
                        @Override
                        public void callBack(Object result) {

                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    public void onClickButtonBack(View view) {
        finish();
    }

    /**
     * The title bar's right button calls openQqService.
     */
    public void onClickButtonRight(View view) {
        // Leaves this screen only when openQqService returns true.
        if (CommonUtils.openQqService(this)) {
            finish();
        }
    }
}
