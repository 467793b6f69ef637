/*
 * Turns server JSON into resource items and pages of items. parseGalmevelResItem unwraps an outer
 * object whose status must equal NUMBER_HAS_CHANNEL and checks the status of the inner res_obj. It
 * then asks ResItemFactory for the subclass that matches res_type and copies the optional fields
 * onto it, and toString writes the same shape back. A DirectoryItem is identified by an id fixed
 * at construction. PageInfo reads the page number and totals from a page response and collects
 * each page's parsed items into a map keyed by page number, filing them under whatever
 * currentPageNo holds at the time.
 */
package galmevel.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryItem extends ResItem {

    /**
     * Hides ResItem.id: getId, equals and hashCode all use this field, and the constructor never
     * sets the inherited one.
     */
    private final int id;

    public DirectoryItem(int id) {
        this.id = id;
    }

    /**
     * Returns null when the outer status is absent or different, when res_obj is missing, when the
     * inner object lacks an id or its status is not NUMBER_CHANNEL_STATUS, or when res_type is
     * missing or unknown. A JSON error after the item has been created is caught too, and the
     * partly filled item is returned.
     */
    public static ResItem parseGalmevelResItem(JSONObject resobj) {
        ResItem reItem = null;
        JSONObject resobject = null;
        try {
            // KEY_CHANNEL_STATUS and KEY_RESOURCE_STATUS are both "status", so the outer and inner
            // objects use the same key but expect different values.
            if (resobj.has(ResItem.KEY_CHANNEL_STATUS)
                    && ResItem.NUMBER_HAS_CHANNEL == resobj
                    .getInt(ResItem.KEY_CHANNEL_STATUS)) {
                if (resobj.has(ResItem.KEY_RESOURCE_OBJECT)) {
                    resobject = resobj.getJSONObject(ResItem.KEY_RESOURCE_OBJECT);
                } else {
                    return reItem;
                }
                if (resobject.has(ResItem.KEY_CHANNEL_ID)) {
                    // getInt throws when status is absent even if id is present, and the catch
                    // then leaves the result null.
                    if (ResItem.NUMBER_CHANNEL_STATUS != resobject
                            .getInt(ResItem.KEY_RESOURCE_STATUS)) {
                        return null;
                    }
                } else {
                    return null;
                }

                int id = resobject.getInt(ResItem.KEY_CHANNEL_ID);
                int type = resobject.getInt(ResItem.KEY_CHANNEL_TYPE);
                switch (type) {
                    case ResItem.TYPE_LIVE_VIDEO:
                    case ResItem.TYPE_LIVE_AUDIO:
                    case ResItem.TYPE_LOCAL_VIDEO:
                    case ResItem.TYPE_LOCAL_AUDIO:
                    case ResItem.TYPE_VOD_VIDEO:
                        reItem = ResItemFactory.createGalmevelResItem(type,
                                id);
                        // The factory returns a VideoItem for type 80, so the cast holds; only VOD
                        // entries take a file size and duration.
                        if (type == TYPE_VOD_VIDEO) {
                            if (resobject.has(KEY_CHANNEL_FILE_SIZE)) {
                                ((VideoItem) reItem)
                                        .setFileLength(resobject
                                                .getInt(KEY_CHANNEL_FILE_SIZE));
                            }
                            if (resobject.has(KEY_CHANNEL_DURATION)) {
                                ((VideoItem) reItem)
                                        .setDuration(resobject
                                                .getInt(KEY_CHANNEL_DURATION));
                            }
                        }
                        break;

                    case ResItem.TYPE_DIRECTORY:
                        reItem = ResItemFactory.createGalmevelResItem(type,
                                id);
                        break;
                    case ResItem.TYPE_SERIES:
                        reItem = ResItemFactory.createGalmevelResItem(type,
                                id);
                        break;
                    default:
                        // Caught below, so an unsupported res_type gives the caller null rather
                        // than an exception.
                        throw new JSONException("channel type is illegal");
                }
                if (reItem == null) {
                    reItem = ResItemFactory
                            .createGalmevelResItem(type, id);
                }
                // directories and series do not read a series id
                if (type != TYPE_DIRECTORY && type != TYPE_SERIES
                        && resobject.has(KEY_CHANNEL_SERIES_ID)) {
                    reItem.setSeriesID(resobject.getInt(KEY_CHANNEL_SERIES_ID));
                }
                reItem.setType(type);
                if (resobject.has(KEY_CHANNEL_NAME)) {
                    reItem.setName(resobject.getString(KEY_CHANNEL_NAME));
                }
                if (resobject.has(KEY_CHANNEL_TAG_ID)
                        && resobject.getString(KEY_CHANNEL_TAG_ID) != null) {
                    String galmevelTagId = resobject.getString(KEY_CHANNEL_TAG_ID);
                    // A value such as "3,17" becomes the array {"3", "17"}.
                    reItem.setTagId(galmevelTagId.split(","));
                }
                if (resobject.has(KEY_CHANNEL_BACHGROUND_IMAGE)) {
                    reItem.setBackgroundImageUrl(resobject
                            .getString(KEY_CHANNEL_BACHGROUND_IMAGE));
                }
                if (resobject.has(KEY_CHANNEL_URL)) {
                    reItem.setUrl(resobject.getString(KEY_CHANNEL_URL));
                }
                if (resobject.has(KEY_CHANNEL_DESCRIPTION)) {
                    reItem.setDescription(resobject
                            .getString(KEY_CHANNEL_DESCRIPTION));
                }
                if (resobject.has(KEY_CHANNEL_LOGO)) {
                    reItem.setLogoUrl(resobject.getString(KEY_CHANNEL_LOGO));
                }
                if (resobject.has(KEY_CHANNEL_TABNAME)) {
                    reItem.setTabName(resobject.getString(KEY_CHANNEL_TABNAME));
                }
                if (resobject.has(KEY_CHANNEL_SERIES_NAME)) {
                    reItem.setSeriesName(resobject.getString(KEY_CHANNEL_SERIES_NAME));
                }
                // Returns from inside the status branch; the final return is reached only with
                // reItem still null or after a caught error.
                return reItem;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reItem;
    }

    @Override
    public boolean equals(Object resItem) {
        if (resItem == null) {
            return false;
        }
        // Only the id is compared, so two directories with the same id but different names are
        // equal and share a hash bucket.
        if (resItem instanceof DirectoryItem
                && this.id == ((DirectoryItem) resItem).id) {
            return true;
        }
        return false;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Writes the same wrapper shape that parseGalmevelResItem reads, with NUMBER_HAS_CHANNEL outside
     * and NUMBER_CHANNEL_STATUS inside res_obj. Id 0 gives the literal "NULL", and a JSON error
     * gives null.
     */
    @Override
    public String toString() {
        if (getId() == 0) {
            return "NULL";
        }
        JSONObject resJson = new JSONObject();
        try {
            resJson.put(KEY_RESOURCE_STATUS, NUMBER_HAS_CHANNEL);
            if (getBannerImageUrl() != null) {
                // Only when a banner URL is set, the outer object gets res_name set to 1 and a
                // pic_obj holding the banner under location; the parser above reads neither.
                resJson.put(KEY_CHANNEL_NAME, 1);
                JSONObject bannerObject = new JSONObject();
                bannerObject.putOpt(KEY_CHANNEL_URL, getBannerImageUrl());
                resJson.put(KEY_RESOURCE_PIC_OBJECT, bannerObject);
            }
            JSONObject resObject = new JSONObject();
            resObject.put(KEY_RESOURCE_STATUS, NUMBER_CHANNEL_STATUS);
            resObject.put(KEY_CHANNEL_ID, getId());
            resObject.put(KEY_CHANNEL_TYPE, getType());
            // org.json's put with a null value removes the key, so unset string fields are left
            // out, and the parser, which checks has, leaves them unset on a round trip. Tag ids,
            // file size and duration are not written.
            resObject.put(KEY_CHANNEL_NAME, getName());
            resObject.put(KEY_CHANNEL_URL, getUrl());
            resObject.put(KEY_CHANNEL_BACHGROUND_IMAGE, getBackgroundImageUrl());
            resObject.put(KEY_CHANNEL_DESCRIPTION, getDescription());
            resObject.put(KEY_CHANNEL_LOGO, getLogoUrl());
            // series_id is written for every type, but the parser ignores it for directories and
            // series.
            resObject.put(KEY_CHANNEL_SERIES_ID, getSeriesID());
            resObject.put(KEY_CHANNEL_SERIES_NAME, getSeriesName());
            resObject.put(KEY_CHANNEL_TABNAME, getTabName());
            resJson.put(KEY_RESOURCE_OBJECT, resObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return resJson.toString();
    }


    /**
     * page information for directory
     */
    public static class PageInfo {

        public static final String KEY_PAGE_NO = "page";
        public static final String KEY_TOTAL_PAGES = "total_pages";
        public static final String KEY_TOTAL_RESULTS = "total_results";
        public static final String KEY_NUM_RESULTS = "num_results";
        public static final String KEY_OBJECTS = "objects";
        public static final String KEY_NO_DATA = "message";

        /**
         * Static, so it is shared by all PageInfo instances, and setDefaultPageSize changes it for
         * every one of them.
         */
        private static int DEFAULT_PAGE_SIZE = 10;
        private int currentPageNo = 1;
        private int totalPage;
        private int totalResults;
        /**
         * Maps a page number to that page's items and is kept across calls, so pages accumulate;
         * parseBaseChannelList returns this same instance.
         */
        private SparseArray<List<ResItem>> mBaseChannelList = new SparseArray<List<ResItem>>();

        /**
         * @return the default page size
         */
        public static int getDefaultPageSize() {
            return DEFAULT_PAGE_SIZE;
        }

        /**
         * @param dEFAULTPAGESIZE the default page size to set
         */
        public static void setDefaultPageSize(int dEFAULTPAGESIZE) {
            DEFAULT_PAGE_SIZE = dEFAULTPAGESIZE;
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalResults() {
            return totalResults;
        }

        public void initializePageInfo(JSONObject resobj) {
            try {
                if (resobj.has(KEY_NO_DATA)
                        && resobj.getString(KEY_NO_DATA).contains("no data")) {
                    totalPage = 0;
                }
                if (resobj.has(KEY_TOTAL_PAGES)) {
                    // optInt gives 0 for a value that is not a number. getInt on page below throws
                    // instead, which ends parsing with the earlier fields already set.
                    totalPage = resobj.optInt(KEY_TOTAL_PAGES);
                } else {
                    totalPage = 0;
                }
                if (resobj.has(KEY_TOTAL_RESULTS)) {
                    totalResults = resobj.optInt(KEY_TOTAL_RESULTS);
                }
                if (resobj.has(KEY_PAGE_NO)) {
                    currentPageNo = resobj.getInt(KEY_PAGE_NO);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Post-increment: with currentPageNo at 1 this returns 1 and leaves 2, so the caller gets
         * the page number before the move.
         */
        public int moveToNextPage() {
            return currentPageNo++;
        }

        /**
         * A message containing "no data" or a missing objects array returns the map unchanged,
         * with no entry for the page. Otherwise each object goes through parseGalmevelResItem,
         * whose null results stay in the list as null entries. The list is then stored under
         * currentPageNo and replaces any earlier list for that page: with currentPageNo 2 and
         * three objects, key 2 maps to three entries.
         */
        public SparseArray<List<ResItem>> parseBaseChannelList(JSONObject resobj) {
            List<ResItem> currentPageChannels = new ArrayList<ResItem>();
            try {
                if (resobj.has(KEY_NO_DATA)
                        && resobj.getString(KEY_NO_DATA).contains("no data")) {
                    return mBaseChannelList;
                }
                if (!resobj.has(PageInfo.KEY_OBJECTS)) {
                    return mBaseChannelList;
                }
                JSONArray channels = resobj
                        .getJSONArray(PageInfo.KEY_OBJECTS);
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject resobject = channels.getJSONObject(i);
                    currentPageChannels
                            .add(DirectoryItem
                                    .parseGalmevelResItem(resobject));
                }
            } catch (JSONException e) {
                // A malformed entry ends the loop, but the items parsed before it are still stored
                // under the page below.
                e.printStackTrace();
            }
            mBaseChannelList.put(currentPageNo, currentPageChannels);
            return mBaseChannelList;
        }

        public void setCurrentPageNo(int currentPageNo) {
            this.currentPageNo = currentPageNo;
        }

        public void setTotalPage(int totalPageNo) {
            this.totalPage = totalPageNo;
        }

        public void setTotalResults(int totalResults) {
            this.totalResults = totalResults;
        }

    }
}
