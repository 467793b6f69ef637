/*
 * Caches child views looked up by id in a SparseArray stored as the parent view's tag, so repeated
 * lookups, as in list adapters, skip findViewById.
 */
package galmevel.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * 视图缓存类
 * 
 * 
 */
public class ViewCache {

    /**
     * 取得存放在view中的tag的视图
     * 
     * @param id
     *            子视图id
     */
    public static <T extends View> T get(View view, int id) {
        // The cast assumes the tag is either unset or an array stored by this method; any other
        // tag object fails the cast.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();

        if (null == viewHolder) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);

        // A child that is not found is cached as null and searched for again on the next call.
        if (null == childView) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }
}
