/*
 * Base for list adapters with an edit mode. Subclasses show selection controls through
 * setEditVisible or setSwitchVisible and collect selections in textBuffer. setEditMode hands that
 * buffer to commitSelection when edit mode ends.
 */
package com.miralix.android.view.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.miralix.android.common.util.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVideoAdapter<T> extends BaseListAdapter<T> {
    protected boolean editMode = false;

    protected List<T> items2 = new ArrayList<T>();

    protected StringBuilder textBuffer;

    public BaseVideoAdapter(Context context) {
        super(context);
    }

    public abstract void commitSelection();

    /**
     * Visibility follows editMode alone; the visible argument is not read.
     */
    public void setEditVisible(View viewSel, int visible) {
        if (viewSel != null) {
            viewSel.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Edit mode shows viewSel and hides view, normal mode the reverse; nothing changes when
     * viewSel is null.
     */
    public void setSwitchVisible(ImageView viewSel, View view, int visible) {
        if (viewSel != null) {
            if (editMode) {
                viewSel.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            } else {
                viewSel.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setEditMode(boolean edit) {
        this.editMode = edit;
        this.notifyDataSetChanged();
        // A non-empty buffer is committed before it is cleared, so commitSelection still sees the
        // text; while textBuffer is null nothing is committed.
        if (!edit) {
            if (textBuffer != null && textBuffer.length() > 0) {
                commitSelection();
                textBuffer.delete(0, textBuffer.length());
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public StringBuilder getTextBuffer() {
        return textBuffer;
    }
}
