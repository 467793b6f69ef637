/*
 * Holds one saved controller: its database id, bid key, display name, selection flag and data
 * string, plus a third-party id, a local id and a box type. The two static dataTransfer methods
 * convert between JSON text and an IrDataList through Gson, and each call builds a new Gson.
 */
package com.miralix.tv.controller.model;

import com.google.gson.Gson;
import com.kookong.app.data.IrDataList;

/**
 * 保存遥控器
 */
public class ControllerBean {

    /**
     * Box type values; the btype column defaults to 0, which is BOX_TYPE_SETTOP.
     */
    public static final int BOX_TYPE_SETTOP = 0;

    public static final int BOX_TYPE_SMART = 1;

    protected int id;
    protected String bid;
    protected String data;
    protected String bname;
    /**
     * 第三方的id
     */
    protected int spId;
    protected boolean selected;
    protected int boxType;
    //本地的Id
    protected int localId;

    public String getBid() {
        return bid;
    }

    public String getBname() {
        return bname;
    }

    public int getBoxType() {
        return boxType;
    }

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getLocalId() {
        return localId;
    }

    public int getSpId() {
        return spId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    /**
     * Parses the JSON into an IrDataList; Gson returns null when the input is null.
     */
    public static IrDataList dataTransfer(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, IrDataList.class);
    }

    public static String dataTransfer(IrDataList irDataList) {
        Gson gson = new Gson();
        return gson.toJson(irDataList);
    }


}
