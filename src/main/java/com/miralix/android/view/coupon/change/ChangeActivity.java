/*
 * Shows the user's balance and reloads it each time the screen resumes. It also links to a detail
 * screen and to a web page taken from configuration. The balance comes from ChangeDataLoader: on
 * success it is shown as returned, and on error the message is logged and zero is shown instead.
 */
package com.miralix.android.view.coupon.change;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.CmmbConfig;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.coupon.change.data.ChangeDataLoader;
import com.miralix.tvgeek.common.statusbar.StatusBarCompat;

//零钱
public class ChangeActivity extends AppCompatActivity {

    private TextView numText;

    public void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Opens MainBrowserActivity on the configured URL. When the URL is empty, nothing happens.
     */
    public void openCBCVip(View v) {

        String url = CmmbConfig.getVipPayUrl();
        if (!AppUtils.isEmpty(url)) {

            Intent intent = new Intent(this,MainBrowserActivity.class);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

    }



    public void jump2ChangePage(View v) {
        startActivity(new Intent(this, ChangeDetailActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        // Must be set here, before onResume, because both balance callbacks write into this view.
        numText=(TextView)findViewById(R.id.textview_change_num);
        //修改状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getBarColor());
    }

    /**
     * Status bar color applied in onCreate. A subclass can override it to use another color.
     */
    @ColorInt
    protected int getBarColor() {
        return getResources().getColor(R.color.white);// 状态栏的默认颜色
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the figure refreshes after returning from the detail screens.
        // While offline the cached value is used, and with no cached value neither callback fires,
        // so the text stays as the layout set it.
        ChangeDataLoader.loadBalance(this, new BalanceCallback() {
            @Override
            public void onBalance(double numToBig) {
                ChangeDataLoader.showBalance(numText,numToBig);
            }

            @Override
            public void onBalanceError(String msg) {
                Log.e("TAG",msg);
                ChangeDataLoader.showBalance(numText,0);
            }
        });

    }
}
