/*
 * Represents one play history entry: a watched video item plus progress in seconds and a channel
 * type. Most accessors read or write the wrapped video item directly, so the entry and the item
 * share state. The play date is stored as the base update date, which sorts history newest first.
 * Static helpers convert between an item and an entry, and toString yields the item's JSON with
 * the progress added.
 */
package galmevel.bean;

import galmevel.model.VideoItem;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayHistoryEntity extends BaseEntity {

    /**
     * Only the channel type and the two progress values live on the entry itself. Name, urls,
     * type, description and id all go through the video item.
     */
    private String channelType;
    private int currentSecond;
    private long playDate;
    private int totalSecond;

    public PlayHistoryEntity(VideoItem channel) {
        this.setResItem(channel);
    }

    /**
     * Returns null for a null item instead of throwing. Otherwise it wraps the given item object,
     * whose later changes are seen through the entry.
     */
    public static PlayHistoryEntity channel2PlayHistoryEntity(
            VideoItem channelEntity) {
        PlayHistoryEntity playHistoryEntity = null;
        if (channelEntity != null) {
            playHistoryEntity = new PlayHistoryEntity(channelEntity);
        }
        return playHistoryEntity;
    }

    /**
     * Returns the very item object the entry holds, or null for a null entry.
     */
    public static VideoItem playHistoryEntity2Channel(
            PlayHistoryEntity entity) {
        if (entity != null) {
            return entity.getResItem();
        } else {
            return null;
        }

    }

    /**
     * Like the other item-backed accessors, this needs an attached item. An entry built from null
     * throws NullPointerException here.
     */
    public String getChannelLogoUrl() {
        return getResItem().getLogoUrl();
    }

    public String getChannelType() {
        return channelType;
    }

    public String getContentPictruesUrl() {
        return getResItem().getBackgroundImageUrl();
    }

    public int getCurrentSecond() {
        return currentSecond;
    }

    public String getImageTvUrl() {
        return getResItem().getBannerImageUrl();
    }

    public String getName() {
        return getResItem().getName();
    }

    /**
     * Reads the base update date, so setPlayDate also changes where the entry falls in the sort
     * order.
     */
    public long getPlayDate() {
        return getUpdatedDate();
    }

    public int getPlayType() {
        return getResItem().getType();
    }

    public String getRecommdesc() {
        return getResItem().getDescription();
    }

    @Override
    public VideoItem getResItem() {
        return (VideoItem) super.getResItem();
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public String getUrl() {
        return getResItem().getUrl();
    }

    public int getVideoid() {
        return getResItem().getId();
    }

    /**
     * Writes through to the shared video item, so every holder of that item sees the new logo url.
     */
    public void setChannelLogoUrl(String channellogo) {
        this.getResItem().setLogoUrl(channellogo);
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setContentPictruesUrl(String contentImageUrl) {
        this.getResItem().setBackgroundImageUrl(contentImageUrl);
    }

    public void setCurrentSecond(int currentSecond) {
        this.currentSecond = currentSecond;
    }

    public void setImageTvUrl(String imagetvurl) {
        this.getResItem().setBannerImageUrl(imagetvurl);
    }

    public void setName(String name) {
        this.getResItem().setName(name);
    }

    public void setPlayDate(long playDate) {
        this.setUpdatedDate(playDate);
    }

    public void setPlayType(int playtype) {
        this.getResItem().setType(playtype);
    }

    public void setRecommdesc(String recommdesc) {
        this.getResItem().setDescription(recommdesc);
    }

    public void setTotalSecond(int totalSecond) {
        this.totalSecond = totalSecond;
    }

    public void setUrl(String url) {
        this.getResItem().setUrl(url);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = null;
        try {
            // Parses the item's toString output as JSON, so that text must be a JSON object. If
            // parsing fails, the stack trace is printed and the method returns the string null. If
            // parsing succeeds, currentTime and totalTime are added, for example 30 and 600.
            jsonObject = new JSONObject(getResItem().toString());
            jsonObject.put("currentTime", getCurrentSecond());
            jsonObject.put("totalTime", getTotalSecond());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return "null";
        } else {
            return jsonObject.toString();
        }
    }

}
