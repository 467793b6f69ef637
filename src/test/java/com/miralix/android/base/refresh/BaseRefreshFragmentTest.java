/*
 * Exercises selection in BaseRefreshFragment through a ListFragment whose presenter returns three
 * items on each load, shown by a BaseSelectAdapter subclass attached to the fragment's recycler
 * view. The test long-presses and taps rows, then calls showCachedData. The presenter's
 * onSelectionChanged records the positions it is handed in the static handedOver list and calls
 * hideLoading, after which one row is expected to remain. The main looper is drained after the
 * commit and after the long press, so the rows are laid out and the edit state is applied before
 * they are used.
 */
package com.miralix.android.base.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Selection in the refresh list fragment: a long press enters edit mode with that item selected,
 * taps in edit mode toggle items, the selection is handed to the presenter, and hiding the loading
 * state deletes the selected items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRefreshFragmentTest {

    /**
     * Copies of each selection passed to onSelectionChanged, kept static so the anonymous
     * presenter can reach it and cleared at the start of the test.
     */
    static final List<List<Integer>> handedOver = new ArrayList<>();

    /**
     * Binds nothing per item, since the test checks only the selection behavior that comes from
     * BaseSelectAdapter.
     */
    static class Adapter extends BaseSelectAdapter<SelectableItem, ItemViewHolder> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        protected void onBindItem(@NonNull ItemViewHolder holder, int position, SelectableItem item) {
        }

        @Override
        protected int getItemLayout() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class ListFragment extends BaseRefreshFragment<SelectableItem> {
        /**
         * Created on the first delivery and reused after that, so later deliveries go to the same
         * adapter and recycler view.
         */
        Adapter adapter;

        @Override
        protected BaseRefreshPresenter createAdapter(Context context) {
            return new BaseRefreshPresenter() {
                @Override
                protected void onInit() {
                    List<SelectableItem> items = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        items.add(new SelectableItem());
                    }
                    // Each load returns three fresh items and reports that more exist.
                    view.onLoadSuccess(page, items, true);
                }

                @Override
                public void onSelectionChanged(List<Integer> selectedPositions) {
                    // Stores a copy, so the recorded positions stay as they were even if the
                    // caller later changes its list.
                    handedOver.add(new ArrayList<>(selectedPositions));
                    // Calling hideLoading here is the step the test expects to remove the selected
                    // rows, leaving 1 of the 3.
                    view.hideLoading();
                }
            };
        }

        @Override
        protected Selectable createDataSource(boolean append, List<SelectableItem> data) {
            // The recycler view gets its layout manager and adapter only once, on the first
            // delivery.
            if (adapter == null) {
                adapter = new Adapter(getActivity());
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
            }
            adapter.addItems(append, data);
            return adapter;
        }
    }

    private static View row(ListFragment fragment, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, so callers drain the
        // looper first.
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void longPressSelectsTapsToggleAndTheSelectionIsDeleted() {
        handedOver.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListFragment fragment = new ListFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.adapter.getItemCount());

        // A long press on row 1 enters edit mode with row 1 selected. Tapping row 2 selects it,
        // and tapping row 0 twice selects and then deselects it, leaving [1, 2].
        row(fragment, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.adapter.items.get(1).editState);
        row(fragment, 2).performClick();
        row(fragment, 0).performClick();
        row(fragment, 0).performClick();
        assertEquals(Arrays.asList(1, 2), fragment.adapter.getSelectedPositions());

        // Expected to hand the selection [1, 2] to the presenter once, whose hideLoading then
        // takes the count from 3 to 1.
        fragment.showCachedData();
        assertEquals(Arrays.asList(Arrays.asList(1, 2)), handedOver);
        assertEquals(1, fragment.adapter.getItemCount());
    }
}
