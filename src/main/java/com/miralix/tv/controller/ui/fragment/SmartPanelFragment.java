/*
 * Shows a second remote panel with a direction wheel, power, menu, home, back and voice buttons,
 * and a playback seek bar with two time labels. Commands go out through the public
 * mIRControlSendUtil of the host ControllerPanelActivity, so the fragment only works when attached
 * to that activity. As in ControlPanelFragment, onCreateView inflates the layout, then init()
 * fills the fields and only then initListen() attaches listeners to them. The seek bar callbacks
 * are empty. stringForTime turns milliseconds into clock text by reusing one Formatter.
 */
package com.miralix.tv.controller.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miralix.tv.controller.ui.activity.ControllerPanelActivity;
import com.miralix.tv.controller.ui.custom.ControllerWheelView;
import com.miralix.tv.controller.utils.SharePreferUtil;
import com.miralix.tvgeek.R;

import java.util.Formatter;
import java.util.Locale;

public class SmartPanelFragment extends Fragment implements SeekBar.OnSeekBarChangeListener{

    public static final String TITLE = "遥控器";
    ControllerWheelView mWheelView;
    private View mBaseView;
    ImageView controlbg, home, back, menu,  on_off, smart_voice;
    protected SeekBar videoProgress;
	/**
	 * Typed as ControllerPanelActivity so the listeners can reach its mIRControlSendUtil directly.
	 */
	protected ControllerPanelActivity mActivity;
    protected TextView totalTime, currTime;
    private StringBuilder mFormatBuilder;
    /**
     * Writes into mFormatBuilder. stringForTime clears that builder before each use.
     */
    private Formatter mFormatter;
    /**
     * Static, so it is shared across instances. It is set only in init(), before any press can
     * call vibrateOnPress().
     */
    private static Vibrator vib;
    /**
     * Read once in init(), so a changed setting only takes effect when the view is recreated.
     */
    private boolean isVibra ;
    private void init() {
        vib = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE); //震动服务
        isVibra =  SharePreferUtil.readDataFromSP(mActivity,"vibration",true);
        mWheelView = (ControllerWheelView) mBaseView.findViewById(R.id.smart_wheelview);
        controlbg = (ImageView) mBaseView.findViewById(R.id.smart_control_bg);

        on_off = (ImageView) mBaseView.findViewById(R.id.smart_control_on_off_set);

        smart_voice = (ImageView) mBaseView.findViewById(R.id.smart_voice);
        menu = (ImageView) mBaseView.findViewById(R.id.smart_control_menu);
        home = (ImageView) mBaseView.findViewById(R.id.smart_control_home);
        back = (ImageView) mBaseView.findViewById(R.id.smart_control_back);
        videoProgress = (SeekBar) mBaseView.findViewById(R.id.smart_play_pg);
        // The fragment itself receives the seek bar events. Its three callbacks do nothing.
        videoProgress.setOnSeekBarChangeListener(this);
        currTime = (TextView) mBaseView.findViewById(R.id.prog_start_txt);
        totalTime = (TextView) mBaseView.findViewById(R.id.prog_end_txt);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    private void initListen() {
        mWheelView.setWheelClickListener(new ControllerWheelView.WheelClickListener() {
            @Override
            public void onWheelClick(int item) {
                // Vibrates before the switch, so an item value that matches no case still vibrates
                // but sends nothing.
                vibrateOnPress();
                switch (item){
                    case ControllerWheelView.CLICK_RIGHT_DOWN:
                        mActivity.mIRControlSendUtil.sendIRMsg("navigate_right");
                        break;
                    case ControllerWheelView.CLICK_BOTTOM_DOWN:
                        mActivity.mIRControlSendUtil.sendIRMsg("navigate_down");
                        break;
                    case ControllerWheelView.CLICK_LEFT_DOWN:
                        mActivity.mIRControlSendUtil.sendIRMsg("navigate_left");
                        break;
                    case ControllerWheelView.CLICK_TOP_DOWN:
                        mActivity.mIRControlSendUtil.sendIRMsg("navigate_up");
                        break;
                    case ControllerWheelView.CLICK_CENTER_DOWN:
                        mActivity.mIRControlSendUtil.sendIRMsg("ok");
                        break;
                }
            }
        });
        // Only these five buttons get mClickListener. The wheel has its own listener above.
        on_off.setOnClickListener(mClickListener);
        smart_voice.setOnClickListener(mClickListener);
        menu.setOnClickListener(mClickListener);
        home.setOnClickListener(mClickListener);
        back.setOnClickListener(mClickListener);
    }
    private void vibrateOnPress(){
        if (isVibra)
            vib.vibrate(100);//震动100ms
    }
    /**
     * Dispatches on the view id and sends the matching command through the host activity's sender.
     * The voice button sets flag to false, so it sends nothing and does not vibrate. Every matched
     * command vibrates afterwards when the setting is on.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            boolean flag = true;
            switch (view.getId()) {
                case R.id.smart_control_on_off_set:
                    mActivity.mIRControlSendUtil.sendIRMsg("power");
                    break;
                case R.id.control_channel_add:
                    mActivity.mIRControlSendUtil.sendIRMsg("channel_up");
                    break;
                case R.id.control_channel_sub:
                    mActivity.mIRControlSendUtil.sendIRMsg("channel_down");
                    break;
                case R.id.control_sound_add:
                    mActivity.mIRControlSendUtil.sendIRMsg("volume_up");
                    break;
                case R.id.control_sound_sub:
                    mActivity.mIRControlSendUtil.sendIRMsg("volume_down");
                    break;
                case R.id.smart_control_menu:
                    mActivity.mIRControlSendUtil.sendIRMsg("menu");
                    break;
                case R.id.smart_control_home:
                    mActivity.mIRControlSendUtil.sendIRMsg("homepage");
                    break;
                case R.id.smart_control_back:
                    mActivity.mIRControlSendUtil.sendIRMsg("exit");
                    break;
                case R.id.smart_voice:
                    flag =false;
                    break;
            }
            if(flag)
                vibrateOnPress();
        }
    };


    /**
     * Stores TITLE under the key TITLE. Nothing in this class reads the arguments back.
     */
    public static SmartPanelFragment newInstance() {
        final Bundle args = new Bundle();
        args.putString(TITLE,TITLE);
        SmartPanelFragment fragment = new SmartPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public SmartPanelFragment() {

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any activity other than
        // ControllerPanelActivity.
        mActivity = ( ControllerPanelActivity)context;
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        mBaseView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_smart_panel, container, false);
        init();
        initListen();
        return mBaseView;
    }


    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    protected String stringForTime(int timeMs) {
        // Integer division drops the leftover milliseconds. For example, 3725000 gives 3725
        // seconds, which is 5 seconds, 2 minutes (62 % 60) and 1 hour, and formats as "1:02:05".
        // 95000 gives 95 seconds, and with no hours it formats as "01:35".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to mFormatBuilder, so without this reset each result would also
        // contain the text of every earlier call.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();

    }
}
