/*
 * Tracks which messages have been read, keeping them in one SPUtils string under "readedMsg".
 * Adding an id appends ".", the id, "." and "0" to the stored text, so "x.0" becomes "x.0.a.0".
 * Checking and removing both split on "." and drop the final element before working on the list.
 * Removing writes the list back with a trailing "0", or writes an empty string once nothing is
 * left.
 */
package com.miralix.tvgeek.business.my;

import android.content.Context;
import android.text.TextUtils;

import com.miralix.tvgeek.business.cinema.socket.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotifyMsgHelper {

    /**
     * 将消息标记为已读并存入本地
     *
     * @param context
     * @param msgId
     */
    public static void addMsgToReadedList(Context context, String msgId) {
        // This guard stops the same id from being appended twice.
        boolean alreadyRead = checkAlreadyRead(context, msgId);
        if (!alreadyRead) {//没有读过
            StringBuilder stringBuilder = new StringBuilder();
            // The new text is whatever is already stored plus ".id.0", so earlier "0" parts stay
            // in the middle of the string.
            String readedStr = stringBuilder.append(SPUtils.getStringType(context, "readedMsg"))
                    .append(".")
                    .append(msgId)
                    .append(".")
                    .append(0)
                    .toString();
            SPUtils.putStringType(context, "readedMsg", readedStr);
        }
    }

    /**
     * 检查消息是否已读
     *
     * @param context
     * @param msgId
     * @return
     */
    public static boolean checkAlreadyRead(Context context, String msgId) {
        String readedStr = SPUtils.getStringType(context, "readedMsg");
        List<String> readedList = new ArrayList<>();
        // Stored text with no "." counts as nothing read.
        if (!TextUtils.isEmpty(readedStr) && readedStr.contains(".")) {
            String[] readedArry = readedStr.split("\\.");
            readedList.addAll(Arrays.asList(readedArry));
            // Only the last "0" is dropped here, so "x.0.a.0" is checked as [x, 0, a].
            readedList.remove(readedList.size() - 1);
            return readedList.contains(msgId);
        }
        return false;
    }

    /**
     * delectMsgFromReadedList 将已经读过的消息状态重设为未读
     *
     * @param context
     * @param msgId
     */
    public static void delectMsgFromReadedList(Context context, String msgId) {
        boolean alreadyRead = checkAlreadyRead(context, msgId);

        if (alreadyRead) {
            List<String> readedList = new ArrayList<>();
            String readedStr = SPUtils.getStringType(context, "readedMsg");
            String[] split = readedStr.split("\\.");
            readedList.addAll(Arrays.asList(split));
            readedList.remove(readedList.size() - 1);
            // List.remove(Object) removes only the first matching entry.
            readedList.remove(msgId);
            // When the list is empty, an empty string is stored instead of a lone "0".
            if (readedList.size() == 0) {
                SPUtils.putStringType(context, "readedMsg", "");
                return;
            }
            // The trailing "0" is put back so the text keeps the add layout; for example,
            // "x.0.a.0" minus "a" gives "x.0.0".
            readedList.add(readedList.size(), "0");
            String readedWriteStr = listToStrWithSeparator(readedList, '.');//转换好的String 存入
            SPUtils.putStringType(context, "readedMsg", readedWriteStr);
        }
    }

    /**
     * 获取已读消息列表
     *
     * @param context
     */
    public static List<String> getReadedMsgList(Context context) {
        List<String> readedList = new ArrayList<>();
        String readedStr = SPUtils.getStringType(context, "readedMsg");
        if (!TextUtils.isEmpty(readedStr)) {
            // Unlike checkAlreadyRead, this keeps every part, including the "0" parts and any
            // empty leading part.
            String[] split = readedStr.split("\\.");
            readedList.clear();
            readedList.addAll(Arrays.asList(split));
        }
        return readedList;
    }

    public static String listToStrWithSeparator(List<String> listStrs, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < listStrs.size(); i++) {
            sb.append(listStrs.get(i));
            sb.append(separator);
        }
        // This cuts off the final separator, so [x, 0] gives "x.0". An empty list would give an
        // end index of -1 and make substring throw, but the only caller here always passes at
        // least the added "0".
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

}
