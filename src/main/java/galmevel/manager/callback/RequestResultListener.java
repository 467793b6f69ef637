/*
 * Callback delivering a list of AdEntity results, or an error message string.
 */
package galmevel.manager.callback;

import galmevel.bean.AdEntity;

import java.util.List;

public interface RequestResultListener{
	void onRequestResult(List<AdEntity> list);
	void onErrorResult(String msg);
}
