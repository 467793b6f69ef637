/*
 * Pairs two detail strings, one per field, and does nothing beyond storing and returning them.
 */
package com.miralix.android.model;

public class WeatherDetailInfo {
    private String cnDetail;
    private String usDetail;

    /**
     * Takes usDetail first and cnDetail second, the reverse of the field order, so swapped
     * arguments still compile.
     */
    public WeatherDetailInfo(String usDetail, String cnDetail) {
        this.usDetail = usDetail;
        this.cnDetail = cnDetail;
    }

    public String getCnDetail() {
        return cnDetail;
    }

    public String getUsDetail() {
        return usDetail;
    }

    public void setCnDetail(String cnDetail) {
        this.cnDetail = cnDetail;
    }

    public void setUsDetail(String usDetail) {
        this.usDetail = usDetail;
    }
}
