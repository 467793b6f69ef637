package com.miralix.android.view.mainpage.serch;

/**
 * Where a search in SearchActivity comes from; passed to doSearch/performSearch.
 */
public final class SearchSource {
    /** The search button next to the input box. */
    public static final int SEARCH_BUTTON = 1;
    /** The search key of the soft keyboard. */
    public static final int KEYBOARD = 2;
    /** A tag of the search history. */
    public static final int HISTORY = 3;
    /** A hot word of the keyword list. */
    public static final int HOT_WORD = 4;
    /** A suggestion of the drop-down list. */
    public static final int SUGGESTION = 5;
    /** A keyword tapped in the hot keyword list: the same source as HOT_WORD. */
    public static final int KEYWORD = HOT_WORD;

    private SearchSource() {
    }
}
