/*
 * Bottom sheet that lists every home channel in a four-column grid, with the current channel
 * checked. onCreate inflates the content, builds the grid with ChannelAdapter2 and then sizes the
 * sheet in setupWindow. Picking a channel reports its position to ChannelSelectListener and
 * dismisses the sheet; the close icon only dismisses it.
 */
package com.miralix.android.view.mainpage.homepager.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.miralix.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 全部频道(首页TAB)
 */
public class HomeTabFragment extends BottomSheetDialog implements View.OnClickListener, ChannelAdapter2.OnItemClickListener2 {

    private Context context;

    private RecyclerView recyclerView;

    /**
     * Sizing overrides read by setupWindow. The default -2 keeps the computed height; fullScreen
     * switches to applying only positive overrides, and draggable set to false pins the sheet
     * collapsed.
     */
    protected int peekHeight = -2;
    protected int windowHeight = -2;
    protected boolean fullScreen = false;
    protected boolean draggable = true;
    /**
     * 需要展示的频道数据
     */
    private List<String> channels = new ArrayList<>();
    /**
     * Index handed to the adapter as the channel checked at first.
     */
    private int selectedIndex;

    public HomeTabFragment(@NonNull Context context, int index, List
            <String> channels) {
        super(context);
        this.context = context;
        selectedIndex = index;
        this.channels = channels;
    }

    private void initRecyclerView(View view) {
        ImageView iv_close = view.findViewById(R.id.iv_close);
        recyclerView = view.findViewById(R.id.recyclerview);

        iv_close.setOnClickListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        // Spacing 30 with edges, using the same 4 columns as the layout manager; the two span
        // counts must agree or the offsets are worked out for the wrong column.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, 30, true));

        ChannelAdapter2 adapter = new ChannelAdapter2(context, selectedIndex, channels);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置Window样式
     */
    private void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View bottomSheet = window.findViewById(R.id.design_bottom_sheet); //Dialog中背景控件
        if (bottomSheet != null) {
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // Reads the library's minimum peek height through the sheet's parent, which this cast
            // requires to be a CoordinatorLayout.
            int minHeight = ((CoordinatorLayout) bottomSheet.getParent()).getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
            int width = window.getWindowManager().getDefaultDisplay().getWidth();
            int height = window.getWindowManager().getDefaultDisplay().getHeight();

            // The height left under a 16:9 area as wide as the screen, never below the minimum;
            // e.g. 1080 by 1920 gives 1920 - 607 = 1313.
            int autoHeight = Math.max(minHeight, height - width * 9 / 16);
            if (behavior != null) {
                if (!fullScreen) {
                    if (peekHeight > 0) {
                        autoHeight = peekHeight;
                    }
                    // windowHeight is checked after peekHeight, so any windowHeight of 0 or more
                    // overrides both the computed height and peekHeight.
                    if (windowHeight >= 0) {
                        autoHeight = windowHeight;
                    }
                    behavior.setPeekHeight(autoHeight);
                    window.setLayout(width, autoHeight);
                } else {
                    if (peekHeight > 0) {
                        behavior.setPeekHeight(peekHeight);
                    }
                    if (windowHeight > 0) {
                        window.setLayout(width, windowHeight);
                    }
                }
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // With dragging off, every state change is forced back to collapsed.
                        if (!draggable) {
                            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        // Swiping the sheet fully down dismisses the dialog.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
            }
        }
        // Bottom gravity is applied even when no bottom sheet view was found.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The listener is optional; the sheet is dismissed whether or not one is set.
        if (listener != null) {
            listener.onChannelSelected(position);
        }
        dismiss();
    }

    public interface ChannelSelectListener {
        void onChannelSelected(int position);
    }

    ChannelSelectListener listener;

    public void setOnChannelSelectedListener(ChannelSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout
                .dialog_channel, null);
        initRecyclerView(view);
        setContentView(view);
        // The lookup comes after setContentView, which places the content inside the library's
        // design_bottom_sheet container.
        View bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        setupWindow(getWindow());
    }

}
