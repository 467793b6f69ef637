/*
 * Callback run once a series' first page arrives, so remaining pages can follow.
 */
package galmevel.channel;

import galmevel.bean.SearchSession;
import galmevel.model.Series;

public interface PageResultListener {
    void onPageResult(Series resItem, SearchSession session, String tag);
}
