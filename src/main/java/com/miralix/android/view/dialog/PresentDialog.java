/*
 * Shows how many unused coupons and gifts the user holds, reading the counts from the "cardNoNum"
 * and "presentNoNum" preferences. onCreate binds the views and calls bindContent, which shows a
 * row with a look button only for a count above zero. Each look button opens its list activity and
 * dismisses the dialog. showFullWidth shows the dialog at five sixths of the screen width, and an
 * outside tap does not close it.
 */
package com.miralix.android.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.common.view.BaseDialog;
import com.miralix.android.view.coupon.CardActivity;
import com.miralix.android.view.coupon.PresentActivity;

public class PresentDialog extends BaseDialog {

	private static int resendSeconds = 60;

	private TextView cardNumText;

	private TextView giftNumText;

	private Button cardLookButton;

	private Button giftLookButton;

	private ImageView closeButton;

	private int spareCount = 0;
	
	private int cardCount = 0;
	private int giftCount = 0;
	private Activity activity;
	private int  countdown = resendSeconds;

	public PresentDialog(Activity activity) {
		super(activity, R.style.Translucent_NoTitle);
		this.activity = activity;
	}

	/**
	 * The counts are read only when onCreate calls this, so later preference changes do not reach
	 * a dialog that is already built.
	 */
	private void bindContent() {
		cardCount = PreferenceUtils.getPreferences().getInt("cardNoNum", 0);
		giftCount = PreferenceUtils.getPreferences().getInt("presentNoNum", 0);
		// One zero count leaves a single row, so the panel takes the single-row background; with
		// both zero it does the same, and both rows are hidden below.
		if (cardCount == 0 || giftCount == 0) {
			findViewById((R.id.present_layout)).setBackgroundResource(R.drawable.present_background_sigle);
		}
		// 如果有优惠券
		if (cardCount > 0) {
			findViewById(R.id.present_card_rl).setVisibility(View.VISIBLE);
			// The listener is attached only when its row is visible.
			cardLookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CardActivity.class);
					activity.startActivity(intent);
					dismiss();
				}
			});
			String note = AppUtils.getString(R.string.wallet_card_no_use);
			// wallet_card_no_use is a format string filled with the count, e.g. 3 unused coupons
			// puts 3 into the text.
			cardNumText.setText(String.format(note, cardCount));
		} else {
			findViewById(R.id.present_card_rl).setVisibility(View.GONE);
		}
		// 如果有礼品
		if (giftCount > 0) {
			findViewById(R.id.present_gift_rl).setVisibility(View.VISIBLE);
			giftLookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, PresentActivity.class);
					activity.startActivity(intent);
					dismiss();
				}
			});
			String note = AppUtils.getString(R.string.wallet_gift_no_use);
			giftNumText.setText(String.format(note, giftCount));
		} else {
			findViewById(R.id.present_gift_rl).setVisibility(View.GONE);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}

	public void showFullWidth() {
		show();
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		int width = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		// Example: a 720-pixel-wide display gives a 600-pixel-wide dialog.
		lp.width = width * 5 / 6;
		window.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_present_layout);
		cardNumText = (TextView) findViewById(R.id.card_num_tx);
		giftNumText = (TextView) findViewById(R.id.gift_num_tx);
		cardLookButton = (Button) findViewById(R.id.card_look_button);
		giftLookButton = (Button) findViewById(R.id.gift_look_button);
		closeButton =(ImageView) findViewById(R.id.iv_present_close);
		bindContent();
		setCanceledOnTouchOutside(false);
	}
	

}
