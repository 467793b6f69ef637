/*
 * Forwards each click on the view it is set on to the activity's stopPlay.
 */
package com.miralix.android.view.bestvplaer;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    private final AudioTestActivity activity;

    StopClickListener(AudioTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopPlay();
    }
}
