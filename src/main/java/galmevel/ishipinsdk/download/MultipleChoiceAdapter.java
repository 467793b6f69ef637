/*
 * Keeps the list data, the edit mode and a per-row selection for the download list adapters,
 * storing the selection as a map from list index to checked flag. setData resets the map to false
 * for each index, and edit mode turns checkbox display on and off. selectAll, invertSelection and
 * setToggle change the map and keep mIsSelectAll in step, and delete removes checked items through
 * DownloadController. Subclasses call disposeCheckBox and install a CheckBox listener in getView.
 */
package galmevel.ishipinsdk.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.android.volley.toolbox.ImageLoader;

import galmevel.bean.DownloadEntity;
import galmevel.image.ImageLoaderManager;
import galmevel.ishipinsdk.listener.ItemCheckedChangeListener;
import galmevel.manager.DownloadController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 多项选择适配器，构造时会调用{@link #init(Context)}初始化本类。
 * <p>
 * 用户可获取选择状态、进行全选、取消全选，反选等相关操作。
 * 在getView方法中获取CheckBox组件后，调用{@link #disposeCheckBox(CheckBox, int)}设置其显示与选中状态。
 *
 * @see MultipleChoiceDelegate
 */
@SuppressLint("UseSparseArrays")
public abstract class MultipleChoiceAdapter<T> extends BaseAdapter
        implements
        MultipleChoiceDelegate<T> {
    private static final String TAG = "a";
    private static final boolean DEBUG = false;
    private Context mContext;
    protected ImageLoader mImageLoader;
    /**
     * 实际数据
     */
    protected List<T> mData = new ArrayList<T>();

    /**
     * 填冲器
     */
    protected LayoutInflater mInflater;


    /**
     * 存放选中状态
     */
    private HashMap<Integer, Boolean> mSeletedMap = new HashMap<Integer, Boolean>();

    /**
     * Whether every row is checked. selectAll reads it to decide between checking all rows and
     * clearing them.
     */
    private boolean mIsSelectAll = false;
    private boolean mIsEdit = false;
    /**
     * Visibility given to checkboxes outside edit mode. It stays GONE unless setVisibility changes
     * it.
     */
    private int mCheckViewHideType = View.GONE;
    public MultipleChoiceAdapter(Context context) {
        init(context);
    }

    /**
     * 全选
     */
    private void checkAll() {
        // Acts only in edit mode, marking indices 0 to size minus one as checked.
        if (isEdit()) {
            if (null == mData) {
                return;
            }

            for (int i = 0; i < mData.size(); i++) {
                mSeletedMap.put(i, true);
            }

            notifyDataSetChanged();
            mIsSelectAll = true;
        }
    }


    /**
     * 返回当前数据是否为空
     *
     * @return 是则返回true，否则返回false
     */
    @Override
    public boolean dataIsNull() {
        return null == mData || mData.size() <= 0 ? true : null == mData ? true : false;
    }

    /**
     * 删除选中
     */
    @Override
    public void delete() {
        if (!isEdit()) {
            return;
        }
        if (null == mSeletedMap) {
            return;
        }
        if (null == mData) {
            return;
        }
        // Walks from the last index down so each removal shifts only items already visited. With
        // three items and indices 0 and 2 checked, index 2 is removed first and index 0 still
        // names the same item. Each checked item is first deleted through DownloadController,
        // whose cast needs T to be DownloadEntity.
        for (int i = mData.size() - 1; i >= 0; i--) {
            // 若index处的值为true，则删除原下标处的值
            if (mSeletedMap.containsKey(i) && mSeletedMap.get(i)
                    && !dataIsNull()) {
                // 删除数据
                DownloadController.init(mContext).deleteDownloadItem((DownloadEntity) mData.get(i));
                mData.remove(mData.get(i));
                // 删除原下标处的值
                mSeletedMap.put(i, false);

            }
        }
        // 更改状态
        mIsSelectAll = false;
        notifyDataSetChanged();

    }

    /**
     * 设置视图，包括是否处于编辑状态，及选中状态
     *
     * @param cb       待设置的 {@link CheckBox}
     * @param position 待设置的用于显示checkBox的视图所对应的适配器数据
     */
    @Override
    public void disposeCheckBox(CheckBox cb,
                                int position) {
        if (null != cb) {
            // 如果处于编辑状态，则将复选框显示出来
            if (isEdit()) {
                cb.setVisibility(View.VISIBLE);
                if (!dataIsNull()) {// 若数据不为空
                    cb.setChecked(getToggle(position));
                }
            } else {
                // Outside edit mode the checkbox takes the configured hidden visibility, whatever
                // its selection.
                cb.setVisibility(mCheckViewHideType);
            }
        }
    }

    /**
     * 设置当前状态
     */
    @Override
    public void edit() {
        // Leaving edit mode clears every selection, while entering it keeps the current map.
        if (isEdit()) { // 如果当前处于编辑状态中，则设置成非编辑状态，取消全部选中状态
            mIsEdit = false;
            uncheckAll();
        } else {
            mIsEdit = true;
        }
        notifyDataSetChanged();

    }

    /**
     * 返回选中的条数
     */
    public int getCheckCount() {
        // Counts true values over every key in the map, not only keys below the list size.
        int count = 0;
        Set<Map.Entry<Integer, Boolean>> seletedSet = mSeletedMap.entrySet();// 取得所有条目
        for (Map.Entry<Integer, Boolean> item : seletedSet) {
            if (item.getValue()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return dataIsNull() ? 0 : mData.size();
    }

    @Override
    public List<T> getData() {
        // Returns null for an empty list as well as a null one. getCount is 0 in both cases, so
        // the list requests no rows then.
        return dataIsNull() ? null : mData;
    }

    @Override
    public T getItem(int position) {
        return dataIsNull() ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取在指定下标处的CheckBox的开关状态
     *
     * @param id 下标
     * @return 如果此下标状态为ture则返回true，否则返回false
     */
    @Override
    public boolean getToggle(int id) {
        if (null != mSeletedMap) {
            // Unboxes the stored value, so the index must have been seeded by initSelectedMap or
            // another put.
            return mSeletedMap.get(id);
        }
        Log.e(TAG, new IllegalAccessException("SeletedMap is null").getMessage());
        return false;
    }

    /**
     * 返回非编辑状态时复选框的可见性
     */
    @Override
    public int getVisibility() {
        return mCheckViewHideType;
    }

    /**
     * 判断是否有选中项
     */
    public boolean haveDeleteItem() {
        if (null == mData) {
            return false;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (getToggle(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化
     */
    @Override
    public void init(Context context) {
        // Called from the constructor, so mInflater and mImageLoader are set before any getView
        // runs.
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mImageLoader = ImageLoaderManager.getInstance(mContext).getImageLoader();
    }

    /**
     * 初始化选择状态
     */
    @Override
    public void initSelectedMap(List<T> data) {
        // Sets indices 0 to size minus one to false. Keys at or above the new size keep their old
        // values.
        for (int i = 0; i < data.size(); i++) {
            mSeletedMap.put(i, false);
        }
    }

    /**
     * 反选
     */
    @Override
    public void invertSelection() {
        if (!isEdit()) {
            return;
        }
        // Every index below mData.size() must be seeded. mIsSelectAll is recomputed after inversion.
        boolean allChecked = true;
        // Each entry is flipped. allChecked stays true only when every entry was false before. So
        // [false, false] becomes [true, true] with select-all set, while [true, false] becomes
        // [false, true] with it cleared.
        for (int i = 0; i < mData.size(); i++) {
            if (mSeletedMap.get(i)) {
                mSeletedMap.put(i, false);
                allChecked = false;
            } else
                mSeletedMap.put(i, true);
        }
        mIsSelectAll = allChecked;
        notifyDataSetChanged();
    }

    /**
     * 返回当前是否为编辑状态
     *
     * @return true为编辑状态 ，否则为false
     */
    @Override
    public boolean isEdit() {
        return mIsEdit;
    }

    @Override
    public boolean isSelectAll() {
        return mIsSelectAll;
    }

    @Override
    public void selectAll() {
        // Toggles the selection. A full selection is cleared; otherwise checkAll selects every
        // row, which it does only in edit mode.
        if (isSelectAll()) {// 如果当前已全选，则取消全选，否则全选
            uncheckAll();
        } else {
            checkAll();
        }
    }

    @Override
    public void setData(List<T> data) {
        // A null list is stored too, with a warning. That leaves getCount at 0 and the map
        // unchanged.
        mData = data;
        if (null != mData) {
            initSelectedMap(mData);
            notifyDataSetChanged();
        } else {
            Log.w(TAG, new IllegalArgumentException("MultipleChoiceAdapter data is null").getMessage());
        }
    }

    /**
     * 设置指定id处CheckBox的状态
     *
     * @param id           待设置的项id
     * @param checkBox     待设置的CheckBox
     * @param isInvertBool false则先将checkBox状态反转，true则直接使用checkBox当前状态；<br>
     *                     随后按checkBox的状态记录选中状态
     */
    @Override
    public void setToggle(int id, CheckBox checkBox, boolean isInvertBool) {
        if (null == checkBox) {
            throw new IllegalArgumentException("The checkBox cannot be empty.");
        }

        // Row clicks pass false, because their CheckBox has not changed yet and must be flipped
        // here. The CheckBox's own listener passes true.
        if (!isInvertBool) {
            checkBox.toggle();
        }

        boolean isChecked = checkBox.isChecked();
        mSeletedMap.put(id, isChecked);

        // Without a listener the map is updated but mIsSelectAll keeps its previous value.
        if (null == mItemCheckedChangeListener) {
            return;
        }

        if (isChecked) {
            // With 3 items, checking the third so that 3 entries are true sets select-all and
            // reports true. With 2 of 3 checked it reports false.
            if (getCheckCount() >= mData.size()) {
                mIsSelectAll = true;
            } else {
                mIsSelectAll = false;
            }
            mItemCheckedChangeListener.onItemCheckedChangeListener(getCheckCount() >= mData.size() ? true : false);// 已全部选中
        } else {
            mItemCheckedChangeListener.onItemCheckedChangeListener(false);
            mIsSelectAll = false;
        }
    }

    /**
     * 直接设置指定下标处的选中状态
     */
    public void setToggle(int id, boolean isChecked) {
        // Updates the map only, with no redraw, no listener call and no select-all update.
        mSeletedMap.put(id, isChecked);

    }

    /**
     * 设置非编辑状态时复选框的可见性
     */
    @Override
    public void setVisibility(int flag) {
        mCheckViewHideType = flag;
    }

    private ItemCheckedChangeListener mItemCheckedChangeListener;

    public void setOnItemCheckedChangeListener(
            ItemCheckedChangeListener listener) {
        this.mItemCheckedChangeListener = listener;
    }

    /**
     * 取消选中
     */
    public void uncheckAll() {
        // Unlike checkAll, this also works outside edit mode, which edit relies on after clearing
        // mIsEdit.
        if (null == mData) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            mSeletedMap.put(i, false);
        }
        notifyDataSetChanged();
        mIsSelectAll = false;
    }

}
