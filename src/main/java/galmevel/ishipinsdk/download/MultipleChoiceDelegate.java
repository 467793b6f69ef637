package galmevel.ishipinsdk.download;

import android.content.Context;
import android.widget.CheckBox;

import java.util.List;

/**
 * 多项选择代理类，定义了多选操作所需的一些基本方法。
 * 
 * @param <T>
 */
public interface MultipleChoiceDelegate<T> {

	/**
	 * 返回当前数据是否为空
	 * @return 是则返回true，否则返回false
	 */
	boolean dataIsNull();

	/**
	 * 删除选中
	 */
	void delete();

	/**
	 * 设置视图，包括是否处于编辑状态，及选中状态，视图必须含有checkBox
	 * 
	 * @param cb
	 * @param position
	 */
	void disposeCheckBox(CheckBox cb, int position);

	/**
	 * 设置当前状态
	 */
	void edit();

	/**
	 * 返回当前数据
	 */
	List<T> getData();

	/**
	 * 返回指定下标处的选中状态
	 */
	boolean getToggle(int position);

	/**
	 * 返回非编辑状态时复选框的可见性
	 */
	int getVisibility();

	/**
	 * 初始化
	 */
    void init(Context context);

	/**
	 * 初始化选择状态
	 * 
	 * @param data
	 */
	void initSelectedMap(List<T> data);

	/**
	 * 反选
	 */
	void invertSelection();

	/**
	 * 返回当前是否为编辑状态
	 * 
	 * @return true为编辑状态 ， false为非编辑状态
	 */
	boolean isEdit();

	/**
	 * 返回当前是否已全选
	 */
	boolean isSelectAll();

	/**
	 * 全选
	 */
	void selectAll();

	/**
	 * 设置数据并初始化选择状态
	 */
	void setData(List<T> data);

	/**
	 * 设置指定id处CheckBox的状态
	 */
	void setToggle(int id, CheckBox checkBox, boolean isBool);

	/**
	 * 设置非编辑状态时复选框的可见性
	 */
	void setVisibility(int flag);
}
