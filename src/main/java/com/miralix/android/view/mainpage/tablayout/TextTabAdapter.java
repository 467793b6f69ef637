/*
 * Plain-text tab implementation: each tab is a centered TextView. On every bind its size and color
 * switch between the selected and unselected values taken from the owning SuperTabLayout. Titles
 * are shown as given, and scroll progress is passed to the empty base hook.
 */
package com.miralix.android.view.mainpage.tablayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextTabAdapter extends TabAdapter {


    public TextTabAdapter(Context context) {
        super(context);
    }

    @Override
    public View createTabView(@NonNull ViewGroup parent) {
        TextView textView = new TextView(context);
        // Width wraps the title and height fills the strip, so tabs differ in width and the strip
        // scrolls horizontally.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        int verDp = 13;

        float density = context.getResources().getDisplayMetrics().density;
        // 13 dp converted to pixels and rounded, used as left and right padding: at density 2.0 it
        // is 13 * 2.0 + 0.5 = 26.5, cast to 26 px.
        int py = (int) (verDp * density + 0.5f);
        textView.setPadding(py, 0, py, 0);


        return textView;
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixelOffset) {
        super.onPageScrolled(position, offset, pixelOffset);

    }


    @Override
    public void applySelectedStyle(View tabView) {
        TextView textView = (TextView) tabView;
        // The stored sizes are already pixels, so the pixel unit keeps them from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabLayout.getTabSelectedTextSize());
        textView.setTextColor(tabLayout.getTabSelectedTextColor());
    }

    @Override
    protected void bindTitle(View tabView, CharSequence title) {
        TextView textView = (TextView) tabView;
        textView.setText(title);
    }

    @Override
    public void applyUnselectedStyle(View tabView) {
        TextView textView = (TextView) tabView;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabLayout.getTabTextSize());
        textView.setTextColor(tabLayout.getTabTextColor());
    }


}
