/*
 * Static helpers that turn server channel and program beans into MultiChannelBean list items.
 * transformGuideData also computes how far each program has aired, as a 0..100 percentage, from
 * its "HH:mm" start and end and the device clock.
 */
package com.miralix.tvgeek.business.guidepager;

import com.miralix.tvgeek.business.guidepager.bean.ChannelGropListBean;
import com.miralix.tvgeek.business.guidepager.bean.GuideItemInfoBean;
import com.miralix.tvgeek.business.guidepager.bean.MultiChannelBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChannelHelper {

    /**
     * Converts "HH:mm" to minutes since midnight, so "20:45" gives 1245; a string without exactly
     * one colon gives 0, and non-numeric parts throw NumberFormatException.
     */
    private static int strToInt(String str) {
        String[] strs = str.split(":");
        int hour = 0;
        int minute = 0;
        if (strs.length == 2) {
            hour = Integer.parseInt(strs[0]);
            minute = Integer.parseInt(strs[1]);
        }
        return hour * 60 + minute;
    }

    /**
     * Results stay within 0..100; equal start and end give 100 from the end time on and 0 before
     * it, so there is no division by zero.
     */
    private static int progress(String startStr, String endStr) {
        int startTime = strToInt(startStr);
        int endTime = strToInt(endStr);
        int totalValue = endTime - startTime;
        // The clock is read in the device's default time zone; the locale only affects how the
        // digits are formatted.
        int nowTime = strToInt(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis())));
        // Overnight programs: start 23:30 (1410), end 00:30 (30) and now 00:10 (10) give now 1450,
        // end 1470 and total 60, so 40 elapsed gives 66; at 23:50 now stays 1430 and gives 33.
        if (endTime < startTime) {
            if (nowTime < endTime) {
                nowTime += 24 * 60;
            }
            endTime += 24 * 60;
            totalValue = endTime - startTime;
        }

        // At or after the end the program counts as finished.
        if (nowTime >= endTime ){
            return 100;
        }

        int currentValue = nowTime-startTime;
        // At or before the start nothing has aired yet.
        if(currentValue <= 0 ){
            return 0 ;
        }
        // The expression gives the elapsed share as a percentage. Start 20:00, end 21:30 and now 20:45 give
        // 50.
        int result = (int)(currentValue/(float)totalValue *100);

        return  result;
    }

    // 转化频道列表数据
    public static List<MultiChannelBean> transformChannelData(String tabName, List<ChannelGropListBean.ChannelMsgBean> channelMsgBeanList ){
        // 先匹配，并获取所有的子类型
        List<ChannelGropListBean.ChannelMsgBean> tmList = new ArrayList<>();
        for(int i =0; i < channelMsgBeanList.size() ; i++){
            if(channelMsgBeanList.get(i).getCategory_name().equals(tabName)){
                tmList.add(channelMsgBeanList.get(i));
            }
        }
        // 转换为 MultiChannelBean
        List<MultiChannelBean> totalList  = new ArrayList<>();
        for(int j = 0; j < tmList.size(); j++){
            MultiChannelBean multiChannelBean = new MultiChannelBean();
            multiChannelBean.setChannelname(tmList.get(j).getName());
            multiChannelBean.setSubChannelname(tmList.get(j).getEpg_name());
            multiChannelBean.setChannelLogo(tmList.get(j).getLogo());
            multiChannelBean.setNum(tmList.get(j).getNum());
            multiChannelBean.setColName(tmList.get(j).getCategory_name());
            multiChannelBean.setPulse(tmList.get(j).getPulse());
            multiChannelBean.setChannelId(tmList.get(j).getChannelId());
            totalList.add(multiChannelBean);
        }

        return totalList;
    }

    // 转化节目单数据
    public static List<MultiChannelBean> transformGuideData(List<GuideItemInfoBean.ObjsBean> channelBeanList ){
        List<MultiChannelBean> tmList = new ArrayList<>();
        if(channelBeanList != null && channelBeanList.size() > 0) {
            for (int i = 0; i < channelBeanList.size(); i++) {
                MultiChannelBean multiChannelBean = new MultiChannelBean();
                multiChannelBean.setChannelname(channelBeanList.get(i).getChannelname());
                multiChannelBean.setSubChannelname(channelBeanList.get(i).getName());
                multiChannelBean.setChannelLogo(channelBeanList.get(i).getCol_pic());
                multiChannelBean.setScore(channelBeanList.get(i).getScore());
                multiChannelBean.setProgress(progress(channelBeanList.get(i).getTime(),channelBeanList.get(i).getEtime()));
                multiChannelBean.setNum(channelBeanList.get(i).getNum());
                multiChannelBean.setChannelId(channelBeanList.get(i).getChannelId());
                multiChannelBean.setColName(channelBeanList.get(i).getCol_name());
                multiChannelBean.setPulse(channelBeanList.get(i).getPulse());
                tmList.add(multiChannelBean);
            }
        }
        return tmList;
    }
}
