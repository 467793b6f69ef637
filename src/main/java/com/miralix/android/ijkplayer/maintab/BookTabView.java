/*
 * Tab view that inflates its own layout and switches between a selected and a normal look by
 * flipping the label's selected state and swapping the icon's background between two mipmap
 * images. A boolean field remembers the current state, so a repeated selection is skipped, while
 * deselection always reapplies the normal look. Clicks reach this view but do nothing, so the
 * state changes only through setSelectedMode.
 */
package com.miralix.android.ijkplayer.maintab;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralix.android.R;

public class BookTabView extends FrameLayout implements View.OnClickListener {
    private TextView textView;
    private ImageView iconView;

    private boolean selected = false;

    public BookTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOnClickListener(this);
        // Inflating with this as the root attaches the layout as children of this FrameLayout, so
        // the lookups below search those new children.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_book_tab, this);
        textView = v.findViewById(R.id.tv_vip_tab);
        iconView = v.findViewById(R.id.iv_vip_tab);
    }

    @Override
    public void onClick(View v) {
    }

    public void setSelectedMode(boolean selected) {
        if (selected) {
            // Only a repeated selection short-circuits; the deselect branch below has no such
            // guard and resets the label and icon every time.
            if (this.selected) {
                //已经处于选中状态
                return;
            }
            textView.setSelected(true);
            iconView.setBackgroundResource(R.mipmap.main_tab_vip_selected);
            this.selected = true;
        } else {
            textView.setSelected(false);
            iconView.setBackgroundResource(R.mipmap.main_tab_vip_normal);
            this.selected = false;
        }
    }
}
