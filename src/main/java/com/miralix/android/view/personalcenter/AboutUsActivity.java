/*
 * About screen. It sets the title, hides the right title button and shows a version line built
 * from the channel id. The guide-page entry opens the guide activity with an "about_us" flag. The
 * two account entries copy the WeChat and Weibo account texts to the clipboard, then show a toast.
 */
package com.miralix.android.view.personalcenter;

import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.MiraLixGuidePageActivity;

@SuppressWarnings({"deprecation", "AccessStaticViaInstance"})
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private ImageView right;
    private TextView cbcWeixinNumber;
    private TextView cbcWeiboNumber;

    @Override
    protected int getLayoutId() {
        return R.layout.about_miralix;
    }

    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R.id.sub_title_tv);
        cbcWeixinNumber = (TextView) findViewById(R.id.wx_public_id);
        cbcWeiboNumber = (TextView) findViewById(R.id.sina_public_id);
        right = (ImageView) findViewById(R.id.sub_title_button_right);
        titleView.setTextSize(18);
        titleView.setText(R.string.about_cbc);
        right.setVisibility(View.GONE);
        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        findViewById(R.id.loading_page).setOnClickListener(this);
        findViewById(R.id.official_microblogging).setOnClickListener(this);
        findViewById(R.id.cbc_public_numbe).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //获取渠道id，用于显示版本号
        String channelId = CommonUtils.buildChannelId();
        // The dot is escaped because split takes a regex. The channel id needs at least four
        // dot-separated parts, or the index reads below throw.
        String[] channels = channelId.split("\\.");
        String first = channels[0];
        String second = channels[1];
        String third = channels[2];
        String fourth = channels[3];
        // Example: channel id "1.2.x.y" gives "1.2 x y", which is inserted into the
        // about_us_content format string.
        String realVersionInfo = String.format(AppUtils.getString(R.string.about_us_content), first + "." + second + " " + third + " " + fourth);

        TextView versionTv = (TextView) findViewById(R.id.version_info);
        versionTv.setText(realVersionInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sub_title_button_back) {
            finish();
        } else if (v.getId() == R.id.loading_page) { //引导页面
            Intent intent = new Intent(this, MiraLixGuidePageActivity.class);
            // The "about_us" extra marks this launch as coming from the About screen.
            intent.putExtra("about_us", true);
            startActivity(intent);
        } else if (v.getId() == R.id.cbc_public_numbe) {
            copyToClipboard(cbcWeixinNumber); //复制微信公众号号码
        } else if (v.getId() == R.id.official_microblogging) {
            copyToClipboard(cbcWeiboNumber); //复制新浪微博号码
        }
    }

    //复制剪切板
    @SuppressWarnings("deprecation")
    private void copyToClipboard(TextView tv) {
        // A missing view or empty text copies nothing and shows no toast.
        if (tv == null || TextUtils.isEmpty(tv.getText().toString()))
            return;
        // This is the older android.text.ClipboardManager, which offers setText directly; that is
        // why deprecation warnings are suppressed.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(tv.getText().toString());

        AppUtils.showGlobalToast(getString(R.string.already_copyed), true);
    }
}
