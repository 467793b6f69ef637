/*
 * Callback for row check changes, carrying whether every row is now checked.
 */
package galmevel.ishipinsdk.listener;

public interface ItemCheckedChangeListener {
	void onItemCheckedChangeListener(boolean isSelectedAll);
}
