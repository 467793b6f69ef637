package com.miralix.tvgeek.business.guidepager.bean;

/**
 * One day of the programme week: its weekday name ("周一") and its date ("yyyy-MM-dd").
 */
public class WeekDayInfo {
    public String week;
    public String day;

    public WeekDayInfo(String week, String day) {
        this.week = week;
        this.day = day;
    }
}
