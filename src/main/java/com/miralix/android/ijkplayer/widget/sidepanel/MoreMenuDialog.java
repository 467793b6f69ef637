/*
 * Side panel with one switch that mirrors the boolean preference isContinueBroadcast. When the
 * view is made, the switch shows the stored value (false if none is stored), and each toggle
 * writes the new value back at once. Placement and size come from SideDialogBase.
 */
package com.miralix.android.ijkplayer.widget.sidepanel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.miralix.android.R;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.view.personalcenter.CheckSwitchButton;

/**
 * 右侧更多菜单
 */
public class MoreMenuDialog extends SideDialogBase {
    private CheckSwitchButton checkSwitch;

    private void setupSwitch(View rootView) {
        checkSwitch = (CheckSwitchButton) rootView.findViewById(R.id.cb_continue);
        boolean continueBroadCast = PreferenceUtil.getBoolean("isContinueBroadcast", false);
        // Set before the listener is attached, so showing the stored value does not write it back.
        checkSwitch.setChecked(continueBroadCast);
        checkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isContinue) {
                PreferenceUtil.putBoolean("isContinueBroadcast", isContinue);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_right_more_menu, container);
        setupSwitch(rootView);
        return rootView;
    }
}
