/*
 * Plain data holder for a collection entry: image, channel name, description and time, all kept as
 * strings, plus two public flags for list display.
 */
package com.miralix.tvgeek.business.my.bean;

/**
 * 功能介绍 收藏Bean
 */
public class CollectionBean {

    private String channelImage;
    private String channelName;
    private String channelDesc;
    private String time;

    public String getChannelDesc() {
        return channelDesc;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTime() {
        return time;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Public UI-state flags set directly by list code; they are not part of the getter/setter
     * data.
     */
    public boolean showState;
    public boolean selected;
}
