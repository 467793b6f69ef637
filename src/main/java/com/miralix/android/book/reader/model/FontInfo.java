/*
 * Holds one font style entry for the font list: ID, name, preview image URL and bitmap, download
 * URL, file size, download progress, and whether it is online and already downloaded. Strings
 * start empty, size and percent at zero, isOnline true, isDownload false and the bitmap null;
 * setters store values unchecked.
 */
package com.miralix.android.book.reader.model;

import android.graphics.Bitmap;

/**
 *  字体类
 */
public class FontInfo {

    private String ID="";
    
    private String bitmapURL="";
    
    /**
     * A long, so sizes past the int range fit.
     */
    private long size=0;
    
    private String downloadURL="";
    
    private String name="";
    
    /**
     * Download progress as stored by setPercent; nothing here bounds it to a range.
     */
    private int percent=0;
    
    /**
     * Starts true, so a new entry counts as online until setIsOnline(false) is called.
     */
    private boolean isOnline=true;
    
    private boolean isDownload=false;
    
    /**
     * Held by reference only; this class never loads, copies or recycles the bitmap.
     */
    private Bitmap bitmap=null;
    
    
    /**
     * @return 返回在线样式的真实字体样式图片地址
     */
    public String getBitMapURL(){
        return this.bitmapURL;
    }
    
    
    /**
     * @return  返回在线样式的真实字体样式缩略图
     */
    public Bitmap getBitmap(){
        return this.bitmap;
    }
    
    
    /**
     * @return 返回在线样式的字体文件地址
     */
    public String getDownloadURL(){
        return this.downloadURL;
    }
    
    
    /**
     * @return 返回在线样式的样式ID
     */
    public String getID(){
        return this.ID;
    }
    
    
    /**
     * @return 返回在线样式是否已下载
     */
    public boolean getIsDownload(){
        return this.isDownload;
    }
    
    
    /**
     * @return 返回样式是否为在线样式
     */
    public boolean getIsOnline(){
        return this.isOnline;
    }
    
    
    /**
     * @return 返回在线样式的字体样式名字
     */
    public String getName(){
        return this.name;
    }
    
    
    /**
     * @return 返回在线样式的下载百分比
     */
    public int getPercent(){
        return this.percent;
    }
    
    
    /**
     * @return 返回在线样式的字体文件大小
     */
    public long getSize(){
        return this.size;
    }
    
    
    /**
     * @param url 要设置的写入字体样式图片地址
     */
    public void setBitMapURL(String url){
        // Setters accept null, unlike the empty-string defaults, so getters may return null after
        // a set.
        this.bitmapURL=url;
    }
    
    
    /**
     * @param bit 要设置的样式缩略图
     */
    public void setBitmap(Bitmap bit){
        this.bitmap=bit;
    }
    
    
    /**
     * @param url 设置在线样式下载地址
     */
    public void setDownloadURL(String url){
        this.downloadURL=url;
    }
    
    
    /**
     * @param id 设置在线样式ID
     */
    public void setID(String id){
        this.ID=id;
    }
    
    
    /**
     * 设置在线样式是否已下载
     */
    public void setIsDownload(boolean isd){
        this.isDownload=isd;
    }
    
    
    /**
     * @param isOn 设置样式为在线样式
     */
    public void setIsOnline(boolean isOn){
        this.isOnline=isOn;
    }
    
    
    /**
     * @param nam 设置在线样式名称
     */
    public void setName(String nam){
        this.name=nam;
    }
    
    
    /**
     * @param per 设置在线样式下载百分比
     */
    public void setPercent(int per){
        this.percent=per;
    }
    
    
    /**
     * @param siz 设置在线样式字体文件大小
     */
    public void setSize(long siz){
        this.size=siz;
    }
}
