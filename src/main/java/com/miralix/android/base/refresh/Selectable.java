/*
 * Selection and edit-mode operations a list adapter exposes; selected rows are reported as
 * positions, and deleteSelected removes them.
 */
package com.miralix.android.base.refresh;

import java.util.List;

public interface Selectable<T> {
    List<Integer> getSelectedPositions();
    void setSelected(int position, boolean selected);
    void setListener(BaseSelectAdapter.OnItemActionListener listener);
    void setEditMode(boolean isEditMode);
    public String getTitle();
    void deleteSelected();
}
