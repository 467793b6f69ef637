/*
 * Bottom-tab view that shows a static image and a name when idle, and swaps in a Lottie animation
 * when selected. setNeedResoures pulls the name, the idle image and the animation's asset folder
 * and file path from TabResources by a single key. The path pair is stored in fields that
 * showLottie reads later, so those fields are only filled once setNeedResoures has run before a
 * selection. Selection comes from clicks or callers, and detaching from the window forces the idle
 * state.
 */
package com.miralix.android.ijkplayer.maintab;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.miralix.android.R;

import java.util.List;

public class LottieTabView extends FrameLayout implements View.OnClickListener {
    private LottieAnimationView lottieView;
    private ImageView normalImageView;
    private TextView tabNameView;
    private Context context;

    private String imageAssetsFolder;
    private String animationPath;

    /**
     * Set true by showLottie and false by hideLottie; it stops a repeated selection from
     * reapplying the selected look.
     */
    private boolean lottieShown = false;

    @ColorInt
    private int selectedColor;
    @ColorInt
    private int normalColor;

    public LottieTabView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LottieTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LottieTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOnClickListener(this);
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.custom_lottie_tab, this);
        normalImageView = v.findViewById(R.id.iv_normal);
        lottieView = v.findViewById(R.id.lottie_video);
        tabNameView = v.findViewById(R.id.tv_tab_name);
        // Both colors are resolved once here, and hideLottie and showLottie apply them to the name
        // text.
        selectedColor = this.context.getResources().getColor(R.color.color_de0000);
        normalColor = this.context.getResources().getColor(R.color.color_787878);
        // Every tab starts idle: the image is visible, the animation view is gone and the name
        // uses the normal color.
        setSelectedMode(false);
    }

    @Override
    public void onClick(View v) {
        setSelectedMode(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting on detach means a reattached tab comes back unselected, with its animation
        // view hidden.
        setSelectedMode(false);
    }

    public void setNeedResoures(int needResources) {
        // Concatenating with "" makes the result a String, so a null name arrives at setTabName as
        // the text null, which is not empty and is shown.
        setTabName(TabResources.getTabName(context,needResources) + "");
        setTabNormalImage(TabResources.getTabNormalImage(needResources));
        setTabLottiePath(needResources);
    }

    public void setSelectedMode(boolean selected) {
        if (selected) {
            showLottie();
        } else {
            hideLottie();
        }
    }

    private void hideLottie() {
        // Each child is null-checked, so hiding still runs if the layout lacks any of the three
        // views.
        if (normalImageView != null) {
            normalImageView.setVisibility(VISIBLE);
        }
        if (tabNameView != null) {
            tabNameView.setTextColor(normalColor);
        }
        if (lottieView != null) {
            lottieView.setVisibility(GONE);
            if (lottieView.c()) {
                lottieView.e();
                lottieView.d();
            }
        }
        lottieShown = false;
    }

    private void showLottie() {
        // Only the first selection since the last hide changes visibility and color; later calls
        // skip this block and just keep the flag set.
        if (!lottieShown) {
            if (normalImageView != null) {
                normalImageView.setVisibility(GONE);
            }
            if (tabNameView != null) {
                tabNameView.setTextColor(selectedColor);
            }
            if (lottieView != null) {
                lottieView.setVisibility(VISIBLE);
                // The asset folder and path are applied here, at show time, so values set by
                // setTabLottiePath take effect on the next show that passes this check.
                if (!lottieView.c()) {
                    lottieView.setImageAssetsFolder(imageAssetsFolder);
                    lottieView.setAnimation(animationPath);
                    lottieView.b(false);
                    lottieView.b();
                }
            }
        }
        // Set outside the guard, so the flag is true after any call, even when the view fields are
        // null.
        lottieShown = true;
    }

    public void setTabNormalImage(int resId) {
        normalImageView.setBackgroundResource(resId);
    }

    public void setTabLottiePath(int needResources) {
        // Only a two-element list is used: index 0 is the image assets folder and index 1 the
        // animation path. Any other size leaves the earlier values unchanged, and an empty path
        // shows a toast and returns without changing them either.
        List<String> lottieResoures = TabResources.getTabLottieInfo(needResources);
        if (lottieResoures.size() == 2) {
            if (TextUtils.isEmpty(lottieResoures.get(1))){
                Toast.makeText(context,"lottie动画文件路径为空",Toast.LENGTH_SHORT).show();
                return;
            }
            imageAssetsFolder = lottieResoures.get(0);
            animationPath = lottieResoures.get(1);
        }
    }

    public void setTabName(String tabName) {
        // Null or empty names are ignored, keeping the current text.
        if (!TextUtils.isEmpty(tabName)) {
            tabNameView.setText(tabName);
        }
    }
}
