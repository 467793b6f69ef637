/*
 * Models a playable video or audio resource identified by a numeric id, and builds such items from
 * server JSON. The parse methods check status fields and an accepted res_type, create the item
 * directly or through ResItemFactory, and copy the optional text fields. parseOneChannel also
 * builds a sorted StreamProfile list from multi_bitrate. For playback, updateBandWidths picks a
 * url and bandwidth from a BandWidthInfo for a chosen Definition, and getRealPlayUrl returns that
 * pick or the base url. Items also travel as Parcels whose write and read order must stay in step,
 * and toString writes JSON in the layout parseChannel reads.
 */
package galmevel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galmevel.model.BandWidthInfo.Definition;

public class VideoItem extends ResItem implements Parcelable {

    /**
     * This is the sole input to equals and hashCode. It is set once by either constructor, and
     * toString treats 0 as no item.
     */
    protected final int id;

    /**
     * the streams parsed from "multi_bitrate"
     */
    private ArrayList<StreamProfile> mM3u8StreamList = new ArrayList<StreamProfile>();

    /**
     * the playing url picked for the current definition
     */
    private String realPlayUrl;

    /**
     * the playing bandwidth
     */
    private long realPlayBandWidth = 800000; // default

    /**
     * Holds the per-definition urls and bandwidths. While it is null, getRealPlayUrl returns the
     * base url and updateBandWidths can change the url only for ORIGINAL_DEFINITION.
     */
    protected BandWidthInfo mBandWidth;

    /**
     * The last definition passed to updateBandWidths, starting at ORIGINAL_DEFINITION. It is not
     * written to the Parcel.
     */
    private Definition mVideoDefination = Definition.ORIGINAL_DEFINITION;

    public VideoItem(int id /* channel */) {
        this.id = id;
    }

    public BandWidthInfo getBandWidth() {
        return mBandWidth;
    }

    @Override
    public int getId() {
        return id;
    }

    public ArrayList<StreamProfile> getM3u8StreamList() {
        return mM3u8StreamList;
    }

    public long getRealPlayBandWidth() {
        return realPlayBandWidth;
    }

    /**
     * @return the url picked by updateBandWidths, or getUrl() when there is none
     */
    public String getRealPlayUrl() {
        // Returns getUrl() whenever no BandWidthInfo is set, even if updateBandWidths has stored a
        // url, and also when nothing has been picked yet.
        if (mBandWidth == null || realPlayUrl == null) {
            return getUrl();
        }
        return realPlayUrl;
    }

    public Definition getVideoDefinition() {
        return mVideoDefination;
    }

    /**
     * true if this video has a non-empty url
     */
    public boolean hasUrl() {
        // Checks the url field directly; both null and "" count as no url.
        return !TextUtils.isEmpty(this.url);
    }

    public boolean isMultiRate() {
        // Needs both the standard and the high url. The super url is not looked at, so an item
        // with only high and super urls is not multi-rate.
        return mBandWidth != null
                && mBandWidth.getStandardVideoUrl() != null
                && mBandWidth.getHighVideoUrl() != null;
    }

    /**
     * check the resource type if it is a VOD
     */
    public boolean isVOD() {
        // The Parcel code also calls this to decide whether duration and file length are written
        // and read, so type must already hold its final value at that point.
        switch (type) {
            case TYPE_SERIES:
            case TYPE_VOD_VIDEO:
            case TYPE_LOCAL_VIDEO:
            case TYPE_LOCAL_AUDIO:
                return true;
            default:
                return false;
        }
    }

    public void setBandWidth(BandWidthInfo bandWidth) {
        this.mBandWidth = bandWidth;
    }

    public void setM3u8StreamList(ArrayList<StreamProfile> m3u8List) {
        // Replaces the list reference instead of copying entries. The parse methods pass a freshly
        // sorted list here.
        this.mM3u8StreamList = m3u8List;
    }

    public void setRealPlayBandWidth(long realPlayBandWidth) {
        this.realPlayBandWidth = realPlayBandWidth;
    }

    public void setRealPlayUrl(String realPlayUrl) {
        this.realPlayUrl = realPlayUrl;
    }

    /**
     * Records the definition first. If a url exists for it, the url goes to realPlayUrl and its
     * bandwidth to realPlayBandWidth. If none exists, it returns early and the previous url and
     * bandwidth stay, although the new definition is already recorded.
     */
    public void updateBandWidths(Definition definition) {
        long bandwidth = 0;
        mVideoDefination = definition;
        switch (mVideoDefination) {
            case STANDARD_DEFINITION:
                if (mBandWidth != null && mBandWidth.getStandardVideoUrl() != null) {
                    realPlayUrl = mBandWidth.getStandardVideoUrl();
                    bandwidth = mBandWidth.getStandardBandWidth();
                } else if (mBandWidth != null && mBandWidth.getHighVideoUrl() != null) {
                    // Falls back to the high url. The recursive call records HIGH_DEFINATION, so
                    // getVideoDefinition then reports high, not standard.
                    updateBandWidths(Definition.HIGH_DEFINATION);
                    return;
                } else {
                    return;
                }
                break;
            case ORIGINAL_DEFINITION:
                realPlayUrl = url;
                // The base url always gets the fixed 800 * 1000 = 800000, the same value
                // realPlayBandWidth starts with.
                bandwidth = 800 * 1000;
                break;
            case HIGH_DEFINATION:
                if (mBandWidth != null && mBandWidth.getHighVideoUrl() != null) {
                    realPlayUrl = mBandWidth.getHighVideoUrl();
                    bandwidth = mBandWidth.getHighBandWidth();
                } else {
                    return;
                }
                break;
            case SUPER_DEFINATION:
                if (mBandWidth != null && mBandWidth.getSuperVideoUrl() != null) {
                    realPlayUrl = mBandWidth.getSuperVideoUrl();
                    bandwidth = mBandWidth.getSuperBandWidth();
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only through a break, that is, after a url was picked.
        realPlayBandWidth = bandwidth;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o == null) {
            return false;
        }
        if (o instanceof VideoItem) {
            // Compares ids alone, so two items with id 7 are equal even if every other field
            // differs. instanceof also lets a subclass instance equal a plain VideoItem with the
            // same id.
            equal = id == ((VideoItem) o).id;
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Returns the id so that equal items hash alike, as HashMap and HashSet require.
        return id;
    }

    @Override
    public String toString() {
        // An id of 0 yields the text NULL instead of JSON.
        if (id == 0) {
            return "NULL";
        }
        JSONObject json = new JSONObject();
        JSONObject res_obj;
        try {
            // The outer status NUMBER_HAS_CHANNEL and the inner status NUMBER_CHANNEL_STATUS are
            // the values parseChannel requires before it builds an item.
            json.put("status", NUMBER_HAS_CHANNEL);
            if (this.getBannerImageUrl() != null) {
                // pic_id 1 marks a banner; parseChannel skips pic_obj when pic_id is 0.
                json.put("pic_id", 1);
                JSONObject pic_obj = new JSONObject();
                pic_obj.putOpt("location", getBannerImageUrl());
                json.put("pic_obj", pic_obj);
            }
            res_obj = new JSONObject();
            res_obj.put("status", NUMBER_CHANNEL_STATUS);
            res_obj.put("id", getId());
            res_obj.put("res_type", getType());
            res_obj.put("res_name", getName());
            res_obj.put("location", getUrl());
            res_obj.put("image_ver_url", getBackgroundImageUrl());
            res_obj.put("description", getDescription());
            res_obj.put("image_hor_url", getLogoUrl());
            // File size and duration are written only for the VOD type, and parseChannel reads
            // them only for that type.
            if (getType() == TYPE_VOD_VIDEO) {
                res_obj.put("filesize", getFileLength());
                res_obj.put("duration", getDuration());
            }
            res_obj.put("series_id", getSeriesID());
            res_obj.put("series_name", getSeriesName());
            res_obj.put("tab_name", getTabName());
            if (getResTag() != null) {
                // The tag is copied by reparsing its string form, so that string must be valid
                // JSON or the whole method returns null.
                JSONObject tag_object = new JSONObject(getResTag().toString());
                res_obj.put("tag_obj", tag_object);
            }
            json.put("res_obj", res_obj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json.toString();
    }

    // Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Creator<VideoItem>() {

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }

        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added on one side must
     * be added at the same place on the other, or every later read is shifted.
     */
    public VideoItem(Parcel in) {
        id = in.readInt();
        // type must be read before the isVOD() check below, which uses it to know whether duration
        // and file length follow.
        type = in.readInt();
        url = in.readString();

        name = in.readString();
        logoUrl = in.readString();
        description = in.readString();
        backgroundImageUrl = in.readString();
        bannerImageUrl = in.readString();
        title = in.readString();
        price = in.readFloat();
        discount = in.readFloat();
        seriesId = in.readInt();
        seriesName = in.readString();
        startPlayIndex = in.readInt();
        playMode = in.readString();
        if (isVOD()) {
            duration = in.readInt();
            fileLength = in.readInt();
        }
        tabName = in.readString();
        // Fills the list made by the field initializer. mBandWidth, realPlayUrl and the definition
        // are not in the Parcel, so they return to their initial values after unparceling.
        in.readTypedList(getM3u8StreamList(), StreamProfile.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(url);

        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(description);
        dest.writeString(backgroundImageUrl);
        dest.writeString(bannerImageUrl);
        dest.writeString(title);
        dest.writeFloat(price);
        dest.writeFloat(discount);
        dest.writeInt(seriesId);
        dest.writeString(seriesName);
        dest.writeInt(startPlayIndex);
        dest.writeString(playMode);
        // Same condition as on the read side. type is written above, so the reader knows it before
        // reaching these two ints.
        if (isVOD()) {
            dest.writeInt(duration);
            dest.writeInt(fileLength);
        }
        dest.writeString(tabName);
        dest.writeTypedList(getM3u8StreamList());
    }

    /**
     * Returns null unless status equals NUMBER_HAS_CHANNEL and res_obj has status
     * NUMBER_CHANNEL_STATUS, an id and an accepted res_type. Live, local and VOD types are
     * accepted; any other, including series, ends in a caught JSONException and null. Title and
     * banner come from the outer object, the other fields from res_obj.
     */
    public static VideoItem parseChannel(JSONObject jsonObject) {
        VideoItem channel = null;
        try {
            if (!jsonObject.has("status")) {
                return channel;
            }
            if (NUMBER_HAS_CHANNEL != jsonObject.getInt("status")) {
                return channel;
            }
            if (jsonObject.has("res_obj")) {
                JSONObject obj = jsonObject.getJSONObject("res_obj");
                if (obj == null) {
                    return channel;
                }
                if (NUMBER_CHANNEL_STATUS != obj.getInt("status")) {
                    return channel;
                }
                if (!obj.has("id")) {
                    return channel;
                }
                // res_type is read before the item exists, so a missing res_type throws while
                // channel is still null, and the method returns null.
                int id = obj.getInt("id");// channel id
                int type = obj.getInt("res_type");
                channel = new VideoItem(id);
                switch (type) {
                    case TYPE_LIVE_VIDEO:
                    case TYPE_LIVE_AUDIO:
                    case TYPE_LOCAL_VIDEO:
                    case TYPE_LOCAL_AUDIO:
                        break;
                    case TYPE_VOD_VIDEO:
                        if (obj.has("filesize")) {
                            channel.setFileLength(obj.getInt("filesize"));
                        }
                        if (obj.has("duration")) {
                            channel.setDuration(obj.getInt("duration"));
                        }
                        break;
                    default:
                        // channel is cleared before the throw, so the catch below returns null
                        // instead of a half-built item.
                        channel = null;
                        throw new JSONException("channel type is illegal");
                }
                channel.setType(type);
                if (obj.has("res_name")) {
                    channel.setName(obj.getString("res_name"));
                }
                if (obj.has("image_ver_url")) {
                    channel.setBackgroundImageUrl(obj.getString("image_ver_url"));
                }
                if (obj.has("location")) {
                    channel.setUrl(obj.getString("location"));
                }
                if (obj.has("description")) {
                    channel.setDescription(obj.getString("description"));
                }
                if (obj.has("image_hor_url")) {
                    channel.setLogoUrl(obj.getString("image_hor_url"));
                }
            }
            // An outer object without res_obj reaches here with channel still null.
            if (channel == null) {
                return channel;
            }
            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                // An empty title is not stored.
                if (!TextUtils.isEmpty(title)) {
                    channel.setTitle(title);
                }
            }
            // pic_id 0, a null pic_obj, or a pic_obj without location each leave the banner unset;
            // every branch returns the item.
            if (jsonObject.has("pic_id")) {
                if (0 == jsonObject.getInt("pic_id")) {
                    return channel;
                }
                if (jsonObject.isNull("pic_obj")) {
                    return channel;
                }
                JSONObject pic = jsonObject.getJSONObject("pic_obj");
                if (!pic.has("location")) {
                    return channel;
                }
                channel.setBannerImageUrl(pic.getString("location"));
                return channel;
            } else {
                return channel;
            }
        } catch (JSONException e) {
            // A JSON error after res_obj was parsed, such as a non-numeric pic_id, still returns
            // the item built so far.
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Follows the same steps and returns as parseChannel, except that the series type is also
     * accepted.
     */
    public static VideoItem parseListChannel(JSONObject jsonObject) {
        VideoItem channel = null;
        try {
            if (!jsonObject.has("status")) {
                return channel;
            }
            if (NUMBER_HAS_CHANNEL != jsonObject.getInt("status")) {
                return channel;
            }
            if (jsonObject.has("res_obj")) {
                JSONObject obj = jsonObject.getJSONObject("res_obj");
                if (obj == null) {
                    return channel;
                }
                if (NUMBER_CHANNEL_STATUS != obj.getInt("status")) {
                    return channel;
                }
                if (!obj.has("id")) {
                    return channel;
                }
                int id = obj.getInt("id");// channel id
                int type = obj.getInt("res_type");
                channel = new VideoItem(id);
                switch (type) {
                    case TYPE_LIVE_VIDEO:
                    case TYPE_LIVE_AUDIO:
                    case TYPE_SERIES:
                    case TYPE_LOCAL_VIDEO:
                    case TYPE_LOCAL_AUDIO:
                        break;
                    case TYPE_VOD_VIDEO:
                        if (obj.has("filesize")) {
                            channel.setFileLength(obj.getInt("filesize"));
                        }
                        if (obj.has("duration")) {
                            channel.setDuration(obj.getInt("duration"));
                        }
                        break;
                    default:
                        channel = null;
                        throw new JSONException("channel type is illegal");
                }
                channel.setType(type);
                if (obj.has("res_name")) {
                    channel.setName(obj.getString("res_name"));
                }
                if (obj.has("image_ver_url")) {
                    channel.setBackgroundImageUrl(obj.getString("image_ver_url"));
                }
                if (obj.has("location")) {
                    channel.setUrl(obj.getString("location"));
                }
                if (obj.has("description")) {
                    channel.setDescription(obj.getString("description"));
                }
                if (obj.has("image_hor_url")) {
                    channel.setLogoUrl(obj.getString("image_hor_url"));
                }
            }
            if (channel == null) {
                return channel;
            }
            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    channel.setTitle(title);
                }
            }
            if (jsonObject.has("pic_id")) {
                if (0 == jsonObject.getInt("pic_id")) {
                    return channel;
                }
                if (jsonObject.isNull("pic_obj")) {
                    return channel;
                }
                JSONObject pic = jsonObject.getJSONObject("pic_obj");
                if (!pic.has("location")) {
                    return channel;
                }
                channel.setBannerImageUrl(pic.getString("location"));
                return channel;
            } else {
                return channel;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Returns the item made by the last element that carries res_type. Elements without res_type
     * add their fields to that current item and are skipped while none exists. Any element that is
     * not an object, has the wrong status or lacks an id makes the whole call return null. A JSON
     * error, such as an unaccepted type, ends the loop and returns the item made so far.
     */
    public static ResItem parseOneChannel(JSONArray channelArray) {
        JSONObject obj;
        ResItem chan = null;
        int id;
        int type;
        try {
            for (int i = 0; i < channelArray.length(); i++) {
                obj = channelArray.optJSONObject(i);
                if (null == obj) {
                    return null;
                }
                if (NUMBER_CHANNEL_STATUS != obj.getInt("status")) {
                    return null;
                }
                if (!obj.has("id")) {
                    return null;
                }
                id = obj.getInt("id");
                if (obj.has("res_type")) {
                    type = obj.getInt("res_type");
                    switch (type) {
                        case TYPE_LIVE_VIDEO:
                        case TYPE_LIVE_AUDIO:
                        // Directory and series are accepted here, unlike in parseChannel.
                        case TYPE_DIRECTORY:
                        case TYPE_SERIES:
                        case TYPE_LOCAL_VIDEO:
                        case TYPE_LOCAL_AUDIO:
                            break;
                        case TYPE_VOD_VIDEO:
                            // Each typed element makes a new item and replaces one made by an
                            // earlier element. Type 80 makes it here.
                            chan = ResItemFactory.createGalmevelResItem(type, id);
                            if (obj.has("filesize")) {
                                chan.setFileLength(obj.getInt("filesize"));
                            }
                            if (obj.has("duration")) {
                                chan.setDuration(obj.getInt("duration"));
                            }
                            break;
                        default:
                            throw new JSONException("channel type is illegal");
                    }

                    // VOD items were made inside the switch so that file size and duration could
                    // be set on them; every other accepted type is made here.
                    if (type != TYPE_VOD_VIDEO) {
                        chan = ResItemFactory.createGalmevelResItem(type, id);
                    }
                } else if (chan == null) {
                    // no item created yet to fill in
                    continue;
                }
                // The tag object is parsed by VideoBrief.parseResExtraBrief and stored as the
                // item's tag.
                if (obj.has("tag_obj"))
                    chan.setResTag(VideoBrief.parseResExtraBrief(obj.getJSONObject("tag_obj")));
                if (obj.has("tag_id") && obj.getString("tag_id") != null) {
                    // Splits on commas with no trimming: "3,5" gives {"3","5"}, "3, 5" gives
                    // {"3"," 5"}, and a trailing comma adds no empty id.
                    String[] tagids = obj.getString("tag_id").split(",");
                    chan.setTagId(tagids);
                }
                if (obj.has("res_name")) {
                    chan.setName(obj.getString("res_name"));
                }
                if (obj.has("image_ver_url")) {
                    chan.setBackgroundImageUrl(obj.getString("image_ver_url"));
                }
                if (obj.has("location")) {
                    chan.setUrl(obj.getString("location"));
                }
                if (obj.has("description")) {
                    chan.setDescription(obj.getString("description"));
                }
                if (obj.has("image_hor_url")) {
                    chan.setLogoUrl(obj.getString("image_hor_url"));
                }
                if (obj.has("series_id")) {
                    chan.setSeriesID(obj.getInt("series_id"));
                }
                // The factory may return a ResItem that is not a VideoItem; only VideoItems get a
                // stream list.
                if (chan instanceof VideoItem) {
                    if (obj.isNull("multi_bitrate")) {
                        // Without multi_bitrate, this element is done. The loop moves on, and a
                        // list set by an earlier element on the same item stays.
                        continue;
                    }
                    JSONArray multirate;
                    // A multi_bitrate that is not an array, or an entry that is not an object,
                    // throws outside the inner try and ends the whole parse.
                    multirate = obj.getJSONArray("multi_bitrate");
                    final ArrayList<StreamProfile> list = new ArrayList<StreamProfile>();
                    for (int j = 0; j < multirate.length(); j++) {
                        JSONObject entry = multirate.getJSONObject(j);
                        // Entries whose location is missing or null are skipped. A missing bitrate
                        // or profile_id throws inside the try, and that entry is dropped.
                        if (entry.isNull("location")) {
                            continue;
                        }
                        try {
                            StreamProfile item = new StreamProfile(entry.getString("location"),
                                    entry.getLong("bitrate"), entry.getInt("profile_id"));
                            list.add(item);
                        } catch (Exception e) {
                            // entries that fail to parse are skipped
                        }
                    }
                    // Uses StreamProfile.compareTo, so profile ids 1, 3, 2 end up ordered 3, 2, 1.
                    Collections.sort(list);
                    ((VideoItem) chan).setM3u8StreamList(list);
                }
            }// end for
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chan;
    }

    /**
     * Single-object form of the array parser. It returns null for a null object, a wrong status, a
     * missing id, a missing res_type, or an unaccepted type, which throws before any item exists.
     * Otherwise it fills one item the same way, including the sorted stream list. A JSON error
     * after the item is made returns it partly filled.
     */
    public static ResItem parseOneChannel(JSONObject obj) {
        if (null == obj) {
            return null;
        }
        ResItem chan = null;
        int id;
        int type;
        try {
            if (NUMBER_CHANNEL_STATUS != obj.getInt("status")) {
                return null;
            }
            if (!obj.has("id")) {
                return null;
            }
            id = obj.getInt("id");
            if (!obj.has("res_type")) {
                return chan;
            }
            type = obj.getInt("res_type");
            switch (type) {
                case TYPE_LIVE_VIDEO:
                case TYPE_LIVE_AUDIO:
                case TYPE_DIRECTORY:
                case TYPE_SERIES:
                case TYPE_LOCAL_VIDEO:
                case TYPE_LOCAL_AUDIO:
                    break;
                case TYPE_VOD_VIDEO:
                    chan = ResItemFactory.createGalmevelResItem(type, id);
                    if (obj.has("filesize")) {
                        chan.setFileLength(obj.getInt("filesize"));
                    }
                    if (obj.has("duration")) {
                        chan.setDuration(obj.getInt("duration"));
                    }
                    break;
                default:
                    throw new JSONException("channel type is illegal");
            }

            // Accepted non-VOD types leave chan null in the switch and are created here.
            if (chan == null) {
                chan = ResItemFactory.createGalmevelResItem(type, id);
            }
            if (obj.has("tag_obj"))
                chan.setResTag(VideoBrief.parseResExtraBrief(obj.getJSONObject("tag_obj")));
            if (obj.has("tag_id") && obj.getString("tag_id") != null) {
                String[] tagids = obj.getString("tag_id").split(",");
                chan.setTagId(tagids);
            }
            if (obj.has("res_name")) {
                chan.setName(obj.getString("res_name"));
            }
            if (obj.has("image_ver_url")) {
                chan.setBackgroundImageUrl(obj.getString("image_ver_url"));
            }
            if (obj.has("location")) {
                chan.setUrl(obj.getString("location"));
            }
            if (obj.has("description")) {
                chan.setDescription(obj.getString("description"));
            }
            if (obj.has("image_hor_url")) {
                chan.setLogoUrl(obj.getString("image_hor_url"));
            }
            if (obj.has("series_id")) {
                chan.setSeriesID(obj.getInt("series_id"));
            }
            if (chan instanceof VideoItem) {
                if (obj.isNull("multi_bitrate")) {
                    // An item without multi_bitrate is returned with no stream list set by this
                    // method.
                    return chan;
                }
                JSONArray multirate;
                multirate = obj.getJSONArray("multi_bitrate");
                final ArrayList<StreamProfile> list = new ArrayList<StreamProfile>();
                for (int j = 0; j < multirate.length(); j++) {
                    JSONObject entry = multirate.getJSONObject(j);
                    if (entry.isNull("location")) {
                        continue;
                    }
                    try {
                        StreamProfile item = new StreamProfile(entry.getString("location"),
                                entry.getLong("bitrate"), entry.getInt("profile_id"));
                        list.add(item);
                    } catch (Exception e) {
                        // entries that fail to parse are skipped
                    }
                }
                Collections.sort(list);
                ((VideoItem) chan).setM3u8StreamList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chan;
    }

    /**
     * Parses one item of a series; its type is always set to 70.
     */
    public static VideoItem parseSeriesChannel(JSONObject jsonObject) {

        // The status checked is NUMBER_CHANNEL_STATUS on the object itself, with no res_obj
        // wrapper. Title and pic fields are read from the same object.
        VideoItem channel = null;
        int id;
        int type;
        try {
            if (!jsonObject.has("status")) {
                return channel;
            }

            if (NUMBER_CHANNEL_STATUS != jsonObject.getInt("status")) {
                return channel;
            }
            if (!jsonObject.has("id")) {
                return channel;
            }
            id = jsonObject.getInt("id");// channel id
            // The item exists before res_type is read. From here on, a JSON error, including a
            // type outside the switch such as series itself, returns this item with only its id
            // and perhaps its series id filled, not null.
            channel = new VideoItem(id);
            if (jsonObject.has("series_id")) {
                channel.setSeriesID(jsonObject.getInt("series_id"));
            }
            type = jsonObject.getInt("res_type");
            switch (type) {
                case TYPE_LIVE_VIDEO:
                case TYPE_LIVE_AUDIO:
                case TYPE_DIRECTORY:
                case TYPE_LOCAL_VIDEO:
                case TYPE_LOCAL_AUDIO:
                    break;
                case TYPE_VOD_VIDEO:
                    if (jsonObject.has("filesize")) {
                        channel.setFileLength(jsonObject.getInt("filesize"));
                    }
                    if (jsonObject.has("duration")) {
                        channel.setDuration(jsonObject.getInt("duration"));
                    }
                    break;
                default:
                    throw new JSONException("channel type is illegal");
            }
            // res_type only decides whether file size and duration are read; the stored type is
            // replaced regardless of its value.
            channel.setType(TYPE_SERIES);
            if (jsonObject.has("tag_id") && jsonObject.getString("tag_id") != null) {
                String[] tagids = jsonObject.getString("tag_id").split(",");
                channel.setTagId(tagids);
            }
            if (jsonObject.has("res_name")) {
                channel.setName(jsonObject.getString("res_name"));
            }
            if (jsonObject.has("image_ver_url")) {
                channel.setBackgroundImageUrl(jsonObject.getString("image_ver_url"));
            }
            if (jsonObject.has("location")) {
                channel.setUrl(jsonObject.getString("location"));
            }
            if (jsonObject.has("description")) {
                channel.setDescription(jsonObject.getString("description"));
            }
            if (jsonObject.has("title")) {
                String title = jsonObject.getString("title");
                if (!TextUtils.isEmpty(title)) {
                    channel.setTitle(title);
                }
            }
            // Same banner rules as parseChannel, and every path returns the item.
            if (jsonObject.has("pic_id")) {
                if (0 == jsonObject.getInt("pic_id")) {
                    return channel;
                }
                if (jsonObject.isNull("pic_obj")) {
                    return channel;
                }
                JSONObject pic = jsonObject.getJSONObject("pic_obj");
                if (!pic.has("location")) {
                    return channel;
                }
                channel.setBannerImageUrl(pic.getString("location"));
            }
            return channel;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return channel;
    }
}
