/*
 * Data holder for a notification list entry: id, time, channel name, description and image as
 * strings. Two public flags sit beside them for list display.
 */
package com.miralix.tvgeek.business.my.bean;

/**
 * 功能介绍 预约通知Bean
 */
public class NotifyMsgBean {
    
    /**
     * Public UI flags read and written directly by list code; both default to false and are not
     * part of the getter/setter data.
     */
    public boolean showState;
    public boolean selected;
    private String id;
    private String time;
    private String channelName;
    private String channelDesc;
    private String channelImage;

    public String getChannelDesc() {
        return channelDesc;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getId() {
        return id;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
