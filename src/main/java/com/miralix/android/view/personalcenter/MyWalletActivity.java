/*
 * Shows the wallet screen with three entries (change, card, gift) and red dots that mark unseen
 * card and gift counts. The counts come from the launching intent and are compared with the counts
 * saved in shared preferences. A changed count shows the dot, saves the new count and resets the
 * matching touch flag. On an unchanged count the dot depends on that flag. A CouponLoader check,
 * the initial load and each return from a child screen all call refreshRedPoints. Until the coupon
 * check reports that coupons exist, the card dot stays hidden.
 */
package com.miralix.android.view.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.view.coupon.CardActivity;
import com.miralix.android.view.coupon.PresentActivity;
import com.miralix.android.view.coupon.CouponLoader;
import com.miralix.android.view.coupon.change.ChangeActivity;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    private ImageView cardRedPoint;
    private ImageView presentRedPoint;
    private ImageView redPoint3;
    private int cardNum;
    private int presentNum;
    private boolean cardTouched = false;
    private boolean presentTouched = false;
    private int savedCardNum;
    private int savedPresentNum;
    private ImageButton rightButton;
    private TextView titleView;
    /**
     * Shared editor used by refreshRedPoints. Its puts are written only by the commit at the end
     * of that method.
     */
    private SharedPreferences.Editor editor;
    /**
     * Starts true, so the first refreshRedPoints hides the card dot until the coupon check's
     * callback sets it to false.
     */
    private boolean walletReady = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        cardRedPoint = (ImageView) findViewById(R.id.image_red_point);
        presentRedPoint = (ImageView) findViewById(R.id.image_red_point2);
        redPoint3 = (ImageView) findViewById(R.id.image_red_point3);
        rightButton = (ImageButton) findViewById(R.id.sub_title_button_right);
        titleView = (TextView) findViewById(R.id.sub_title_tv);
    }

    @Override
    protected void initData() {
        rightButton.setVisibility(View.GONE);
        titleView.setText(R.string.string_my_wallet);

        editor = PreferenceUtils.getPreferences().edit();
        SharedPreferences.Editor editor = PreferenceUtils.getPreferences().edit();
        // Written through its own local editor and committed at once, separately from the field
        // editor.
        editor.putBoolean("walletTouch", true);
        editor.commit();

        // Both counts default to 0, and 0 hides the matching dot.
        cardNum = getIntent().getIntExtra("cardNum", 0);
        presentNum = getIntent().getIntExtra("presentNum", 0);

        CouponLoader.checkCouponEmpty(this, new CouponLoader.EmptyCallback() {

            @Override
            public void onResult(boolean empty) {
                // true means the coupon check found nothing. In that case refreshRedPoints hides
                // the card dot.
                walletReady = empty;
                refreshRedPoints();
            }
        });
        // Runs right away, before the coupon check's result. At this point walletReady still holds
        // true.
        refreshRedPoints();
    }

    /**
     * Example: the intent carries presentNum 3 and the saved count is 2. The dot shows, and 3 is
     * saved with presentTouch false. On the next run the counts match and presentTouch is false,
     * so the dot stays until that flag becomes true.
     */
    public void refreshRedPoints() {
        savedCardNum = PreferenceUtils.getPreferences().getInt("cardNum", 0);
        savedPresentNum = PreferenceUtils.getPreferences().getInt("presentNum", 0);
        cardTouched = PreferenceUtils.getPreferences().getBoolean("cardTouch", false);
        presentTouched = PreferenceUtils.getPreferences().getBoolean("presentTouch", false);

        // This branch hides only the card dot. The present dot and the commit below still run.
        if (walletReady) {
            cardRedPoint.setVisibility(View.GONE);
        } else if (cardNum != 0) {
            if (cardNum != savedCardNum) {
                cardRedPoint.setVisibility(View.VISIBLE);
                editor.putInt("cardNum", cardNum);
                editor.putBoolean("cardTouch", false);
            } else {
                if (!cardTouched) {
                    cardRedPoint.setVisibility(View.VISIBLE);
                } else {
                    cardRedPoint.setVisibility(View.GONE);
                }
            }
        } else {
            cardRedPoint.setVisibility(View.GONE);
        }

        if (presentNum != 0) {
            if (presentNum != savedPresentNum) {
                presentRedPoint.setVisibility(View.VISIBLE);
                editor.putInt("presentNum", presentNum);
                editor.putBoolean("presentTouch", false);
            } else {
                if (!presentTouched) {
                    presentRedPoint.setVisibility(View.VISIBLE);
                } else {
                    presentRedPoint.setVisibility(View.GONE);
                }
            }
        } else {
            presentRedPoint.setVisibility(View.GONE);
        }
        // Writes any counts and touch flags put above. When nothing changed, the commit has
        // nothing to write.
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen is started for a result, so returning from any of them re-reads the
        // preferences and updates the dots.
        refreshRedPoints();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_wallet:
                intent = new Intent(this, ChangeActivity.class);
                break;
            case R.id.rl_card:
                intent = new Intent(this, CardActivity.class);
                break;
            case R.id.rl_gift:
                intent = new Intent(this, PresentActivity.class);
                break;
            // Clicks on other views return here, so startActivityForResult never gets a null
            // intent.
            default:
                return;
        }
        startActivityForResult(intent, 0);
    }

    public void onClickButtonBack(View view) {
        finish();
    }
}
