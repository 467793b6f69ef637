/*
 * Serializable response wrapper holding a code, a message, a size and a list of CollectionInfo,
 * all set and read as is.
 */
package com.miralix.android.model;

import java.io.Serializable;
import java.util.List;

public class CollectionInfoBean implements Serializable{
    private String code;
    private String msg;
    /**
     * Kept as text and not computed from the list length.
     */
    private String size;
    private List<CollectionInfo> list;

    public String getCode() {
        return code;
    }

    public List<CollectionInfo> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public String getSize() {
        return size;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setList(List<CollectionInfo> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
