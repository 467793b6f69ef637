/*
 * Base class for list items, carrying two flags read by the adapter: editState marks the row as in
 * edit mode and selected marks it checked. Both are public fields and also have getters and
 * setters.
 */
package com.miralix.android.base.refresh;

public class SelectableItem {
    public boolean editState;
    public boolean selected;


    public boolean isEditState() {
        return editState;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
