/*
 * Abstract fragment letting a host toggle edit mode and reach its BaseVideoAdapter.
 */
package com.miralix.android.view.video;

import android.app.Fragment;

public abstract class VideoFragment extends Fragment {

    public abstract void setEditMode(boolean edit);

    public abstract BaseVideoAdapter getAdapter();
}
