/*
 * Forwards each click on the view it is set on to the activity's togglePlayPause.
 */
package com.miralix.android.view.bestvplaer;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    private final AudioTestActivity activity;

    PlayPauseClickListener(AudioTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayPause();
    }
}
