/*
 * Supplies only the activity_gift_card layout id to the base activity; nothing else is overridden.
 */
package com.miralix.android.view.mainpage.mine.wallet.ui;

import com.miralix.android.R;
import com.miralix.android.base.BaseMVPActivity;

public class GiftCardActivity extends BaseMVPActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_card;
    }
}
