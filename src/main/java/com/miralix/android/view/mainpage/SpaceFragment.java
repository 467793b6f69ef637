/*
 * Builds the user's personal page: a profile header with avatar, display name, login prompt and
 * membership state, plus a list of entries rebuilt from a cached JSON array. onCreate reads the
 * cached entries into spaceInfos, registers for unwatched-video count updates and subscribes to
 * Boolean events on the app bus. onCreateView must run after that, because it inflates one row per
 * entry and binds every view that the refresh methods touch. Each onResume checks whether coupons
 * are empty, redraws the header, and then fetches coupon counts to decide the wallet red dot. The
 * counts it fetches are kept in fields and later passed to the wallet screen by the shared click
 * listener.
 */
package com.miralix.android.view.mainpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.coupon.request.CouponNumTask;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.util.ImageLoader;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.ijkplayer.util.RxBus2;
import com.miralix.android.model.SpaceInfo;
import com.miralix.android.model.UserInfo;
import com.miralix.android.model.coupon.CouponNumBean;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.coupon.CouponLoader;
import com.miralix.android.view.mainpage.user.login.LoginActivity;
import com.miralix.android.view.personalcenter.MyAppActivity;
import com.miralix.android.view.personalcenter.MyVideoActivity;
import com.miralix.android.view.personalcenter.MyWalletActivity;
import com.miralix.android.view.personalcenter.PurchaseRecordActivity;
import com.miralix.android.view.personalcenter.ShortCutWiFiActivity;
import com.miralix.android.view.personalcenter.UserInfoActivity;
import com.miralix.android.view.personalcenter.UserSettingActivity;
import com.miralix.android.view.widget.LetterView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a count-tip listener, so the application context can call refresh() to redraw the
 * video badge while the fragment is registered.
 */
public class SpaceFragment extends Fragment implements ApplicationData.NumTipListener {

    private final int maxItems = 10;
    private final int pageSize = 6;
    /**
     * Filled once in onCreate from the cache and read by buildSpaceItems; stays empty when nothing
     * is cached, so no rows are built.
     */
    private List<SpaceInfo> spaceInfos;
    LinearLayout spaceItemsLayout;
    /**
     * Points at the badge of the row tagged exactly "...myself|video"; stays null when no such row
     * exists, which the badge updates check for.
     */
    private LetterView videoNumTipView;
    private TextView usernameText;
    /**
     * These three keep their previous values when the current user has no username, because
     * refreshUserInfo only overwrites them when one is present.
     */
    private String vipDate;
    private String headPhoto;
    private String username;
    ImageLoader imageLoader;

    LayoutInflater layoutInflater;
    Button vipActionButton;
    private RelativeLayout loginLayout;
    TextView vipDateText;
    TextView vipInfoText;
    View vipHatView;
    ImageView headImage;
    ImageView walletRedPoint;
    /**
     * Totals from the latest coupon response; the click listener passes them to the wallet screen,
     * so they are 0 until a response arrives.
     */
    private int cardNum;
    private int presentNum;
    /**
     * Counts and touch flag read back from preferences, used only to compare against the fresh
     * totals in updateWalletTip.
     */
    private int savedCardNum;
    private int savedPresentNum;
    private boolean walletTouched;
    /**
     * Starts true, so the red dot stays hidden until a coupon check reports that coupons exist.
     */
    private boolean couponEmpty = true;
    /**
     * Kept from onSubscribe so onDestroy can end the bus subscription.
     */
    private Disposable loginDisposable;

    /**
     * Asks for the coupon counts and, on a non-null response, stores the totals before updating
     * the dot. A null response leaves the fields and the dot unchanged.
     */
    private void loadCouponNum()
    {
        CouponNumTask task = new CouponNumTask();
        task.requestCouponNum(getActivity(), new ResultCallback() {
            @Override
            public void callBack(Object response) {
                if (response != null) {
                    CouponNumBean couponNumBean = (CouponNumBean) response;
                    // Card count adds the member and ordinary coupon counts, for example "2" and
                    // "3" give 5. Integer.parseInt throws NumberFormatException if any count
                    // string is not a plain integer.
                    cardNum = Integer.parseInt(couponNumBean.getCouponVipNum()) + Integer.parseInt(couponNumBean.getCouponNum());
                    presentNum = Integer.parseInt(couponNumBean.getGiftNum());
                    updateWalletTip(couponNumBean);
                }
            }
        });
    }

    /**
     * Decides the wallet dot by comparing the fresh totals with the totals saved at the last
     * change, and writes the unused-coupon counts on every call.
     */
    private void updateWalletTip(CouponNumBean couponNumBean){
        // walletRedPoint is only set when a space item tagged exactly "miralix:wallet" was built,
        // so without that item nothing is read or written here.
        if(walletRedPoint != null){
            SharedPreferences.Editor editor = PreferenceUtil.getPreferences().edit();
            savedCardNum = PreferenceUtil.getPreferences().getInt("cardNum",0);
            savedPresentNum = PreferenceUtil.getPreferences().getInt("presentNum",0);
            walletTouched = PreferenceUtil.getPreferences().getBoolean("walletTouch",false);
            editor.putInt("cardNoNum",Integer.parseInt(couponNumBean.getCouponNoUseNum())+Integer.parseInt(couponNumBean.getCouponVipNoUseNum()));
            editor.putInt("presentNoNum",Integer.parseInt(couponNumBean.getGiftNoUseNum()));
            // Only the sums are compared, so 3 cards and 1 present turning into 2 and 2 still
            // counts as unchanged and goes to the touched check.
            int saveNum = savedCardNum + savedPresentNum;
            int currentNum = cardNum + presentNum;
            // couponEmpty holds the isEmpty result of CouponLoader.checkCouponEmpty, so while it
            // is true the point stays hidden.
            if(currentNum == 0 || couponEmpty) {
                walletRedPoint.setVisibility(View.GONE);
            }else{
                // A changed total shows the dot and saves the new counts. It also clears the touch
                // flag for the whole wallet and for each category that changed. Example: saved 3
                // and 1, now 4 and 1, so cardTouch is reset but presentTouch is left as it was.
                if(currentNum != saveNum){
                    walletRedPoint.setVisibility(View.VISIBLE);
                    editor.putInt("cardNum",cardNum);
                    editor.putInt("presentNum",presentNum);
                    editor.putBoolean("walletTouch",false);
                    if(cardNum != savedCardNum){
                        editor.putBoolean("cardTouch",false);
                    }
                    if(presentNum != savedPresentNum){
                        editor.putBoolean("presentTouch",false);
                    }
                }else{
                    // With an unchanged total, the dot follows the saved wallet touch flag: shown
                    // until the flag is set to true.
                    if(!walletTouched) {
                        walletRedPoint.setVisibility(View.VISIBLE);
                    }else{
                        walletRedPoint.setVisibility(View.GONE);
                    }
                }
            }
            // commit writes synchronously, so the new counts are in place before the next
            // comparison.
            editor.commit();
        }
    }

    /**
     * Redraws the header from the current user: avatar, display name, login prompt and membership
     * state, in that order. It then refreshes the video badge if that row exists.
     */
    private void refreshUserInfo(){
        UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
        if(!TextUtils.isEmpty(userInfo.getUsername()))
        {
            vipDate = userInfo.getVipDate();
            headPhoto = userInfo.getHeadPhoto();
            username = userInfo.getUsername();
        }
        final DataCache cache = DataCache.getInstance(getActivity(),"miralixACache");
        // A cached circular avatar is preferred. Only when none is cached and a photo URL is known
        // is the photo downloaded.
        Bitmap bitmap = cache.getBitmap("miralixHead_key");
        if(bitmap == null){
            if(!AppUtils.isEmpty(headPhoto)){
                final String tempPath = getActivity().getCacheDir().getPath() + "/temp.png";
                // The default face shows while the download runs. The callback then decodes the
                // temp file, crops it to a circle, caches it under the same key and shows it, so
                // later calls skip the download.
                headImage.setImageResource(R.drawable.default_face);
                FileDownloadRequest fileDownloadRequest = new FileDownloadRequest(null, headPhoto, tempPath, new ResultCallback() {
                    @Override
                    public void callBack(Object response) {
                        Bitmap bitmapUser = AppUtils.toCircleBitmap(AppUtils.decodeSampledBitmap(tempPath));
                        cache.putBitmap("miralixHead_key",bitmapUser);
                        headImage.setImageBitmap(bitmapUser);
                    }
                });
                fileDownloadRequest.downloadAsync();
            }else{
                headImage.setImageResource(R.drawable.default_face);
            }
        }else{
            headImage.setImageBitmap(bitmap);
        }
        // The display name falls back from nickname to mobile and then to username. It is set only
        // when a username is known; otherwise the text keeps whatever it showed before.
        if(!AppUtils.isEmpty(username))
        {
            //nick name
            String nickName = userInfo.getNickname();
            if (AppUtils.isEmpty(nickName)) {
                nickName = userInfo.getMobile();
            }
            // when mobile is null, set username as nick name
            if (AppUtils.isEmpty(nickName)) {
                nickName = username;
            }
            usernameText.setText(nickName);
        }

        String mMobile = userInfo.getMobile();
        // An empty mobile shows the login prompt.
        if(TextUtils.isEmpty(mMobile)){
            loginLayout.setVisibility(View.VISIBLE);
        }else {
           //the user has already bound the mobile phone
            loginLayout.setVisibility(View.GONE);
        }

        //用来显示剩余天数
        int vipRemainDays;
        // The assignment inside the condition runs only when vipDate is non-empty, because &&
        // short-circuits. getVipRemainDays returns -1 for no, past or unparsable dates, so this
        // branch means an active membership.
        if(!AppUtils.isEmpty(vipDate) && (vipRemainDays = getVipRemainDays()) >= 0)//只有我开通了且没有过期
        {
            vipHatView.setVisibility(View.VISIBLE);
            vipActionButton.setVisibility(View.VISIBLE);
            vipActionButton.setText(R.string.space_vip_renewal);

            vipInfoText.setVisibility(View.GONE);

            vipDateText.setVisibility(View.VISIBLE);//显示vip剩余时间
            vipDateText.setTextColor(getResources().getColor(R.color.vip_special_reminder_text_color));
            // The remaining-days count fills the format argument of the reminder string.
            vipDateText.setText(String.format(AppUtils.getString(R.string.space_vip_special_reminder),vipRemainDays));
        }
        else
        {
            //只有当vip过期或者没有开通时，才将vip到期时间隐藏，否则一直显示
            vipHatView.setVisibility(View.GONE);

            vipDateText.setVisibility(View.GONE);
            vipInfoText.setVisibility(View.GONE);

            vipActionButton.setVisibility(View.VISIBLE);
            vipActionButton.setText(R.string.space_vip_order);
        }

        if(videoNumTipView != null)
        {
            CommonUtils.updateUnwatchedBadge(videoNumTipView);
        }
    }

    /**
     * Rebuilds spaceInfos from the cached JSON array. Every element must carry the image URL, name
     * and tag keys.
     */
    private void loadSpaceItems() {
        spaceInfos = new ArrayList<SpaceInfo>();
        //加载缓存的空间项
        DataCache dataCache = DataCache.getInstance(getActivity(), "miralixACache");
        JSONArray jsonArray = dataCache.getJSONArray("miralixSpace_key");
        if(jsonArray != null)
        {
            try
            {
                for(int index = 0; index < jsonArray.length(); index ++)
                {
                    SpaceInfo item = new SpaceInfo();
                    // opt returns the element at index; getString then throws JSONException if a
                    // key is missing. The catch below ends the loop, so entries read before the
                    // bad one are kept and later ones are dropped.
                    JSONObject jsonObj = (JSONObject)jsonArray.opt(index);

                    item.setItemImageUrl(jsonObj.getString("spaceImageUrl"));
                    item.setItemName(jsonObj.getString("spaceName"));
                    item.setItemTag(jsonObj.getString("spaceTag"));

                    spaceInfos.add(item);
                }
            }
            catch(JSONException e){e.printStackTrace();}
        }
    }

    /**
     * One listener serves the avatar, membership button, login prompt and every list row. Header
     * views are matched by view id; rows are matched by the prefix of the SpaceInfo tag stored on
     * the view.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These stay empty unless a branch sets them. Only branches that fall through to the
            // end post the event, so branches that return early post nothing there.
            String actionName = "";
            String eventName = "";
            if(v.getId() == R.id.space_head_image){
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserInfoActivity.class);
                getActivity().startActivity(intent);
                actionName = getActivity().getClass().getName();
                eventName = "EVENT_MINE_EDIT_INFO";
            }else if(v.getId() == R.id.spcae_vip_action){
                String vipPayUrl = CmmbConfig.getVipPayUrl();
                // There is no vip open url
                if(AppUtils.isEmpty(vipPayUrl)){
                    CommonUtils.logError("没有找到开通会员的URL");
                }else{
                    if (!AppUtils.isEmpty(vipPayUrl)) {
                        Intent intent = new Intent(getActivity(), MainBrowserActivity.class);
                        intent.setData(Uri.parse(vipPayUrl));
                        getActivity().startActivity(intent);
                    }
                }
                actionName = getActivity().getClass().getName();
                eventName = "EVENT_MINE_OPEN_VIP";
            }else if(v.getId() == R.id.space_login){
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                actionName = getActivity().getClass().getName();
                eventName = "EVENT_MINE_REGISTER";
            }else{
                SpaceInfo spaceInfo = (SpaceInfo) v.getTag();
                String itemTag = spaceInfo.getItemTag();
                //自己的空间-我的Tag-分为我的设置、我的视频
                if(itemTag.startsWith("miralix:myself")){
                    // The action is the text after "|", e.g. "miralix:myself|video" gives "video".
                    // Without a "|", indexOf is -1 and the whole tag is used.
                    String action = itemTag.substring(itemTag.indexOf("|") + 1);
                    Intent intent = new Intent();
                    //设置
                    if("settings".equals(action)){
                        intent.setClass(getActivity() ,UserSettingActivity.class);
                        actionName = getActivity().getClass().getName();
                        eventName = "EVENT_MINE_SETTING";
                        AnalyticsUtil.postEvent("analytics_event", actionName, eventName);
                    }else if("video".equals(action)){
                        //我的视频
                        intent.setClass(getActivity() ,MyVideoActivity.class);
                        actionName = getActivity().getClass().getName();
                        eventName = "EVENT_MINE_MY_VIDEO";
                        AnalyticsUtil.postEvent("analytics_event", actionName, eventName);
                    }else if("login".equals(action)){
                        intent.setClass(getActivity() ,LoginActivity.class);
                    }else{
                        // Any other action under this prefix opens nothing.
                        return;
                    }
                    getActivity().startActivity(intent);
                    return;
                }
                else if(itemTag.startsWith("miralix:shortcut_wifi")){
                    //WIFI
                    if(CmmbConfig.isShortcutWifi()) {
                        Intent intent = new Intent(getActivity(), ShortCutWiFiActivity.class);
                        getActivity().startActivity(intent);
                    }
                    actionName = getActivity().getClass().getName();
                    eventName = "EVENT_MINE_WIFI";
                }else if(itemTag.startsWith("miralix:myApps")) {
                    Intent intent = new Intent(getActivity(), MyAppActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }else if(itemTag.startsWith("miralix:purchase")) {
                    Intent intent = new Intent(getActivity(), PurchaseRecordActivity.class);
                    getActivity().startActivity(intent);
                    //购买记录
                    actionName = getActivity().getClass().getName();
                    eventName = "EVENT_MINE_ORDER_RECORD";
                }else if(itemTag.startsWith("http://")){
                    return;
                }else if(itemTag.startsWith("miralix:wallet")){
                    Intent intent = new Intent(getActivity(),MyWalletActivity.class);
                    intent.putExtra("cardNum",cardNum);
                    intent.putExtra("presentNum",presentNum);
                    getActivity().startActivityForResult(intent,0);
                    return;
                }else{
                    return;
                }
            }
            AnalyticsUtil.postEvent("analytics_event", actionName, eventName);
        }
    };

    /**
     * Inflates one row per cached entry into the items layout, using layoutInflater and
     * imageLoader, which onCreateView sets first. Each row gets its SpaceInfo as tag so the click
     * listener can read it.
     */
    private void buildSpaceItems(){
        for(SpaceInfo spaceInfo : spaceInfos){
            // attachToRoot is false because the row is added explicitly with addView at the end of
            // the loop.
            final View item = layoutInflater.inflate(R.layout.space_item,spaceItemsLayout,false);
            ImageView imageView = (ImageView)item.findViewById(R.id.space_item_image);

            // The image is loaded from the entry URL, with the default icon passed as the
            // placeholder.
            imageLoader.display(spaceInfo.getItemImageUrl(), imageView, R.drawable.my_space_item_defalut_icon
                    ,null);

            TextView textView = (TextView)item.findViewById(R.id.space_item_name);
            textView.setText(spaceInfo.getItemName());

            ImageView walletRedPoint = (ImageView)item.findViewById(R.id.image_red_point);
            LetterView badge = (LetterView)item.findViewById(R.id.my_video_num_tip);
            // Only the video row keeps its badge, recoloured and remembered for later count
            // updates; every other row hides its badge.
            if ("miralix:myself|video".equals(spaceInfo.getItemTag())) {
                badge.setBackgroundColor(this.getResources().getColor(R.color.text_color_with_title));
                badge.setTextColor(getResources().getColor(R.color.all_space_background));
                videoNumTipView = badge;

            }else if("miralix:myself|login".equals(spaceInfo.getItemTag())){
                // The login row's image is replaced with a local drawable after the URL load has
                // been requested.
                imageView.setImageResource(R.drawable.my_space_login);
                badge.setVisibility(View.GONE);
            }else {
                badge.setVisibility(View.GONE);
                // The local walletRedPoint shadows the field; only an exact wallet tag copies it
                // into the field that updateWalletTip uses.
                if("miralix:wallet".equals(spaceInfo.getItemTag())){
                    this.walletRedPoint = walletRedPoint;
                }
            }

            item.setOnClickListener(itemClickListener);
            item.setTag(spaceInfo);
            spaceItemsLayout.addView(item);
        }
    }


    /**
     * Returns the days from today until vipDate, or -1 when vipDate is empty, not later than
     * today, or fails to parse.
     */
    private int getVipRemainDays() {
        if(AppUtils.isEmpty(vipDate))
            return -1;
        String currentDate = AppUtils.getCurrentDateChinese();
        try {
            // Both dates are parsed with the same year-month-day pattern, so vipDate must be in
            // the format that getCurrentDateChinese produces; any parse failure is caught and
            // gives -1.
            SimpleDateFormat formater = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            final Date todayDate = formater.parse(currentDate);
            final Date givenDate = formater.parse(vipDate);
            final long dayBegin = todayDate.getTime();   // converted in milliseconds
            final long dayEnd = givenDate.getTime();         // converted in milliseconds
            // Example: a date three days after today gives 259,200,000 ms, which is then passed to
            // millisToDays. Today or earlier gives 0 or less and falls through to -1.
            final long restTime = dayEnd - dayBegin;
            if (restTime > 0)
                return AppUtils.millisToDays(restTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void refresh() {
        if(videoNumTipView != null)
        {
            CommonUtils.updateUnwatchedBadge(videoNumTipView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading here, before onCreateView, ensures spaceInfos is ready when buildSpaceItems
        // runs.
        loadSpaceItems();
        ApplicationData.globalContext.registerNumTip(this);
        // Listens for Boolean events on the bus. Only true triggers a header redraw, and false is
        // ignored.
        RxBus2.getDefault().toObservable(Boolean.class).subscribe(new Observer(){
            @Override
            public void onSubscribe(Disposable disposable) {
                // Saving the disposable here is what lets onDestroy end the subscription.
                loginDisposable = disposable;
            }

            @Override
            public void onNext(Object o) {
                Boolean value  =(Boolean)o;
                if(value)
                    handleLoginChange(value);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
            public void handleLoginChange(Boolean loginChanged){
                if(loginChanged){
                    refreshUserInfo();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for buildSpaceItems, which inflates rows with it a few lines later.
        this.layoutInflater = inflater;
        View mainView = inflater.inflate(R.layout.main_space_fragment_layout, container, false);
        spaceItemsLayout = (LinearLayout)mainView.findViewById(R.id.space_items);
        usernameText = (TextView)mainView.findViewById(R.id.space_username);
        loginLayout = (RelativeLayout)mainView.findViewById(R.id.space_login);
        vipActionButton = (Button)mainView.findViewById(R.id.spcae_vip_action);
        vipDateText = (TextView)mainView.findViewById(R.id.spcae_vip_date);
        vipInfoText = (TextView)mainView.findViewById(R.id.spcae_vip_info);
        headImage = (ImageView)mainView.findViewById(R.id.space_head_image);
        vipHatView = mainView.findViewById(R.id.vip_hat_space);

        // The header views share the row listener, which tells them apart by view id before it
        // falls back to row tags.
        vipActionButton.setOnClickListener(itemClickListener);
        headImage.setOnClickListener(itemClickListener);
        loginLayout.setOnClickListener(itemClickListener);
        // Created before buildSpaceItems, which uses it to load row images.
        imageLoader = new ImageLoader();
        buildSpaceItems();

        RelativeLayout settingLayout = (RelativeLayout) mainView.findViewById(R.id.space_settings);
        // The settings row is not in the cached list. It gets a tag in the
        // "miralix:myself|settings" form so the shared listener opens settings through its tag
        // branch.
        SpaceInfo spaceInfo = new SpaceInfo();
        spaceInfo.setItemTag("miralix:myself|settings");
        settingLayout.setOnClickListener(itemClickListener);
        settingLayout.setTag(spaceInfo);
        return mainView;
    }
    @Override
    public void onResume() {
        // The coupon check runs first so that couponEmpty can be set from its callback. The header
        // is then redrawn from the current user, and loadCouponNum finally drives the wallet dot.
        super.onResume();
        CouponLoader.checkCouponEmpty(getActivity(), new CouponLoader.EmptyCallback() {
            @Override
            public void onResult(boolean isEmpty) {
                couponEmpty = isEmpty;
            }
        });
        refreshUserInfo();
        loadCouponNum();
    }

    @Override
    public void onDestroy() {
        // Disposing before super.onDestroy stops bus events from reaching refreshUserInfo after
        // the fragment is gone, and unregistering stops further refresh() calls.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        ApplicationData.globalContext.unRegisterNumTip(this);
        super.onDestroy();
    }
}
