/*
 * Pairs a server response info with the list of online fonts it returned; both are stored and
 * returned by reference.
 */
package com.miralix.android.book.reader.model;

import java.util.List;

/**
 * 在线字体列表
 */
public class FontResponseInfo {
    
    /** 信息响应信息 */
    private ResponseInfo responseInfo;
    
    /** 信息列表 */
    private List<FontInfo> fontInfoList;
    
    
    /**
     * @return 返回信息列表
     */
    public List<FontInfo> getFontInfoList() {
        // Null until setFontInfoList is called, since the field has no initial value.
        return this.fontInfoList;
    }
    
    
    /**
     * @return 返回服务器响应信息
     */
    public ResponseInfo getResponseInfo() {
        return this.responseInfo;
    }
    
    
    /**
     * @param fontInfoList 要设置的写入的字体信息列表
     */
    public void setFontInfoList(List<FontInfo> fontInfoList) {
        this.fontInfoList = fontInfoList;
    }
    
    
    /**
     * @param responseInfo 要设置的写入的服务器响应信息
     */
    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
    
}
