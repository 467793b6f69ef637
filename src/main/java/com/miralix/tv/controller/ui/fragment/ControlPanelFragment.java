/*
 * Shows a TV remote panel in which a direction wheel and ten buttons send command strings through
 * IRControlSendUtil, and a number button opens a NumerPanelWindow whose keys send the digits "0"
 * to "9". onCreateView inflates the layout, then init() fills the view fields, the vibrator, the
 * vibration flag and the sender, and only after that initListen() attaches listeners to those
 * fields, so this order must be kept. onAttach must run before this, because init() reads the
 * setting through mActivity. Presses vibrate for 100 ms when the flag is on, except the presses
 * that open or close the number window.
 */
package com.miralix.tv.controller.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miralix.tv.controller.ui.custom.ControllerWheelView;
import com.miralix.tv.controller.ui.custom.NumerPanelWindow;
import com.miralix.tv.controller.utils.IRControlSendUtil;
import com.miralix.tv.controller.utils.SharePreferUtil;
import com.miralix.tvgeek.R;

public class ControlPanelFragment extends Fragment {

    public static final String TITLE = "遥控器";
    ControllerWheelView mWheelView;
    private View mBaseView;
    ImageView controlbg, home, back, menu, jiemu_add, jiemu_sub, voice_add, voice_sub, on_off, smart_voice,num;
    private IRControlSendUtil mIRControlSendUtil;
	protected Activity mActivity;
    /**
     * Holds the number window opened most recently. Each press of the number button creates a new
     * window and overwrites this field, and the close key dismisses whichever window the field
     * holds at that moment.
     */
    NumerPanelWindow menuWindow;
    /**
     * Static, so every instance shares one Vibrator. It is set only in init(), so vibrateOnPress()
     * needs the view to have been created first.
     */
    private static Vibrator vib;
    /**
     * Read once in init(), so a change to the stored setting only takes effect the next time
     * onCreateView runs.
     */
    private boolean isVibra ;
    private void init() {
        // Uses getActivity(), so it only works while the fragment is attached.
        vib = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE); //震动服务
        isVibra =  SharePreferUtil.readDataFromSP(mActivity,"vibration",true);
        mWheelView = (ControllerWheelView) mBaseView.findViewById(R.id.control_wheelview);
        controlbg = (ImageView) mBaseView.findViewById(R.id.control_bg);
        jiemu_add = (ImageView) mBaseView.findViewById(R.id.control_channel_add);
        jiemu_sub = (ImageView) mBaseView.findViewById(R.id.control_channel_sub);
        voice_add = (ImageView) mBaseView.findViewById(R.id.control_sound_add);
        voice_sub = (ImageView) mBaseView.findViewById(R.id.control_sound_sub);
        on_off = (ImageView) mBaseView.findViewById(R.id.control_on_off_tv);
        num = (ImageView) mBaseView.findViewById(R.id.control_num);
        smart_voice = (ImageView) mBaseView.findViewById(R.id.control_voice);
        menu = (ImageView) mBaseView.findViewById(R.id.control_menu);
        home = (ImageView) mBaseView.findViewById(R.id.control_home);
        back = (ImageView) mBaseView.findViewById(R.id.control_back);

        // Fetched from the application context rather than the activity, so the sender is not
        // bound to this screen's lifetime.
        mIRControlSendUtil = IRControlSendUtil.getInstances(getActivity().getApplicationContext());
    }

    private void initListen() {
        // vibrateOnPress() runs before the switch, so every wheel event vibrates, including an
        // item value that matches no case and sends nothing.
        mWheelView.setWheelClickListener(new ControllerWheelView.WheelClickListener() {
            @Override
            public void onWheelClick(int item) {
                vibrateOnPress();
                switch (item){
                    case ControllerWheelView.CLICK_RIGHT_DOWN:
                        mIRControlSendUtil.sendIRMsg("navigate_right");
                        break;
                    case ControllerWheelView.CLICK_BOTTOM_DOWN:
                        mIRControlSendUtil.sendIRMsg("navigate_down");
                        break;
                    case ControllerWheelView.CLICK_LEFT_DOWN:
                        mIRControlSendUtil.sendIRMsg("navigate_left");
                        break;
                    case ControllerWheelView.CLICK_TOP_DOWN:
                        mIRControlSendUtil.sendIRMsg("navigate_up");
                        break;
                    case ControllerWheelView.CLICK_CENTER_DOWN:
                        mIRControlSendUtil.sendIRMsg("ok");
                        break;
                }
            }
        });
        jiemu_add.setOnClickListener(mClickListener);
        jiemu_sub.setOnClickListener(mClickListener);
        voice_add.setOnClickListener(mClickListener);
        voice_sub.setOnClickListener(mClickListener);
        on_off.setOnClickListener(mClickListener);
        smart_voice.setOnClickListener(mClickListener);
        menu.setOnClickListener(mClickListener);
        home.setOnClickListener(mClickListener);
        back.setOnClickListener(mClickListener);
        num.setOnClickListener(mClickListener);
    }

    /**
     * One listener serves all ten buttons and dispatches on the view id. flag becomes false only
     * for the number button, so opening the keypad neither sends a command nor vibrates. The field
     * initializer runs during construction, so the listener already exists when initListen()
     * passes it to the buttons.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean flag = true;
            switch (view.getId()) {
                case R.id.control_on_off_tv:
                    mIRControlSendUtil.sendIRMsg("power");
                    break;
                case R.id.control_channel_add:
                    mIRControlSendUtil.sendIRMsg("channel_up");
                    break;
                case R.id.control_channel_sub:
                    mIRControlSendUtil.sendIRMsg("channel_down");
                    break;
                case R.id.control_sound_add:
                    mIRControlSendUtil.sendIRMsg("volume_up");
                    break;
                case R.id.control_sound_sub:
                    mIRControlSendUtil.sendIRMsg("volume_down");
                    break;
                case R.id.control_menu:
                    mIRControlSendUtil.sendIRMsg("menu");
                    break;
                case R.id.control_home:
                    mIRControlSendUtil.sendIRMsg("homepage");
                    break;
                case R.id.control_back:
                    mIRControlSendUtil.sendIRMsg("exit");
                    break;
                case R.id.control_num:
                    flag = false;
                    // The key listener is attached after show(), so it is set on the new window as
                    // soon as it is displayed.
                    menuWindow = new NumerPanelWindow(mActivity);
                    menuWindow.show();
                    menuWindow.setNumberKeyPress(numberKeyPress);
                    break;
            }
            if (flag)
                vibrateOnPress();
        }
    };
    /**
     * Maps each keypad id to its digit. For example, id num7 sends "7" and then vibrates.
     * num_close dismisses menuWindow without vibrating. An id that matches no branch sends
     * nothing, but flag stays true, so it still vibrates.
     */
    NumerPanelWindow.NumberKeyPress numberKeyPress = new NumerPanelWindow.NumberKeyPress() {
        @Override
        public void pressNum(int id) {
            boolean flag = true;
            if (id == R.id.num0) {
                mIRControlSendUtil.sendIRMsg("0");
            } else if (id == R.id.num1) {
                mIRControlSendUtil.sendIRMsg("1");
            } else if (id == R.id.num2) {
                mIRControlSendUtil.sendIRMsg("2");
            } else if (id == R.id.num3) {
                mIRControlSendUtil.sendIRMsg("3");
            } else if (id == R.id.num4) {
                mIRControlSendUtil.sendIRMsg("4");
            } else if (id == R.id.num5) {
                mIRControlSendUtil.sendIRMsg("5");
            } else if (id == R.id.num6) {
                mIRControlSendUtil.sendIRMsg("6");
            } else if (id == R.id.num7) {
                mIRControlSendUtil.sendIRMsg("7");
            } else if (id == R.id.num8) {
                mIRControlSendUtil.sendIRMsg("8");
            } else if (id == R.id.num9) {
                mIRControlSendUtil.sendIRMsg("9");
            }else if (id == R.id.num_close){
                flag =false;
                menuWindow.dismiss();
            }

            if(flag)
                vibrateOnPress();
        }
    };

    /**
     * Vibrates for 100 ms, and only when the setting is on.
     */
    private void vibrateOnPress(){
        if (isVibra)
            vib.vibrate(100);//震动100ms
    }

    /**
     * Stores TITLE under the key TITLE. Nothing in this class reads the arguments back.
     */
    public static ControlPanelFragment newInstance() {

        final Bundle args = new Bundle();
        args.putString(TITLE,TITLE);

        ControlPanelFragment fragment = new ControlPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public ControlPanelFragment() {

    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Kept so init() and the number window can use the host. The cast throws
        // ClassCastException if the context is not an Activity.
        mActivity = ( Activity)context;
    }


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would add it twice.
        mBaseView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_control_panel, container, false);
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

}
