/*
 * Callback returning a Series for episode data, with an error string.
 */
package galmevel.manager.callback.search;

import galmevel.model.Series;

public interface SerieResponseListener {
	/** 回调分集*/
	void responseSerie(Series series, String error);
}
