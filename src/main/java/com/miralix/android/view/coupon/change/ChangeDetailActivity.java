/*
 * Shows the balance with a link to the full record list, reloading the balance through
 * ChangeDataLoader on every resume. On error it shows zero without logging the message.
 */
package com.miralix.android.view.coupon.change;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.view.coupon.change.data.ChangeDataLoader;

//零钱详情
public class ChangeDetailActivity extends AppCompatActivity {

    private TextView numText;


    public void onClickBack(View v) {
        onBackPressed();
    }

    /**
     * Opens the paged record list.
     */
    public void jump2ChangeList(View v) {
        startActivity(new Intent(this, ChangeDetailListActivity.class));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_detail);
        numText = (TextView) findViewById(R.id.textview_change_num);
    }


    public void topUp(View view) {
        Toast.makeText(this, "功能暂未开启,敬请期待", Toast.LENGTH_SHORT).show();
    }

    public void withdrawal(View view) {
        Toast.makeText(this, "功能暂未开启,敬请期待", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same load as the summary screen: offline it falls back to the cached value, and if
        // nothing is cached no callback runs.
        ChangeDataLoader.loadBalance(this, new BalanceCallback() {
            @Override
            public void onBalance(double numToBig) {
                ChangeDataLoader.showBalance(numText, numToBig);
            }

            @Override
            public void onBalanceError(String msg) {
                ChangeDataLoader.showBalance(numText, 0);
            }
        });
    }
}
