/*
 * Measures and clears the app's stored data folders: shared preferences, databases, WebView data
 * and the default cache. Each method resolves a folder or file through FileKeeper, then passes it
 * either to FileKeeper.getFolderSize for a byte count or to FileKeeper.deleteDirectory by absolute
 * path. The all-in-one methods combine the four per-category methods.
 */
package com.miralix.tvgeek.common.util;

import android.content.Context;

/**
 * 数据【sp、db、webview、cache】的删除 + 数据大小计算工具类
 */
public class DataKeeper {


    /**
     * 一键统计APP实际占用数据
     */
    public static long getAppAllActivedData(Context ctx) {
        // The total sums only the four categories, so it can be smaller than getAppFolderAllData,
        // which measures the whole app folder.
        long appAllActivedData = 0;
        appAllActivedData += getAllSPDataSize(ctx);
        appAllActivedData += getAllDBDataSize(ctx);
        appAllActivedData += getWebviewDataSize(ctx);
        appAllActivedData += getDefaultCacheDataSize(ctx);
        return appAllActivedData;
    }

    /**
     * 一键统计APP目录下所有数据大小
     */
    public static long getAppFolderAllData(Context ctx) {
        // Counts everything under the app folder, not only the four categories.
        return FileKeeper.getFolderSize(FileKeeper.getAppFolder(ctx));
    }

    /**
     * 按照SP文件名称，统计数据大小
     */
    public static long getDataSizeBySPName(Context ctx,String file) {
        // A single preference file is measured with the same folder-size call used for whole
        // folders.
        return FileKeeper.getFolderSize(FileKeeper.getFileBySPName(ctx,file));
    }

    /**
     * 按照DB文件名称，统计数据大小
     */
    public static long getDataSizeByDBName(Context ctx,String file) {
        return FileKeeper.getFolderSize(FileKeeper.getFileByDBName(ctx,file));
    }

    /**
     * 统计SP文件夹大小
     */
    public static long getAllSPDataSize(Context ctx) {
        return FileKeeper.getFolderSize(FileKeeper.getSPFolder(ctx));
    }

    /**
     * 统计DB文件夹大小
     */
    public static long getAllDBDataSize(Context ctx) {
        return FileKeeper.getFolderSize(FileKeeper.getDBFolder(ctx));
    }

    /**
     * 统计webview文件夹大小
     */
    public static long getWebviewDataSize(Context ctx) {
        return FileKeeper.getFolderSize(FileKeeper.getWebviewFolder(ctx));
    }

    /**
     * 统计默认缓存文件夹大小
     */
    public static long getDefaultCacheDataSize(Context ctx) {
        return FileKeeper.getFolderSize(FileKeeper.getDefaultCacheFolder(ctx));
    }

    /**
     * 按照SP文件名称，删除数据
     */
    public static boolean deleteDataBySPName(Context ctx, String file) {
        // The boolean from FileKeeper.deleteDirectory is handed back unchanged.
        return FileKeeper.deleteDirectory(ctx,FileKeeper.getFileBySPName(ctx,file).getAbsolutePath(),false);
    }

    /**
     * 按照DB文件名称，删除数据
     */
    public static boolean deleteDataByDBName(Context ctx, String file) {
        return FileKeeper.deleteDirectory(ctx,FileKeeper.getFileByDBName(ctx,file).getAbsolutePath(),false);
    }

    /**
     * 删除SP文件夹里边所有内容
     */
    public static boolean deleteAllSPData(Context ctx) {
        return FileKeeper.deleteDirectory(ctx,FileKeeper.getSPFolder(ctx).getAbsolutePath(),false);
    }

    /**
     * 删除DB文件夹里边所有内容
     */
    public static boolean deleteAllDBData(Context ctx) {
        return FileKeeper.deleteDirectory(ctx,FileKeeper.getDBFolder(ctx).getAbsolutePath(),false);
    }

    /**
     * 删除webview文件夹里边所有内容
     */
    public static boolean deleteWebviewData(Context ctx) {
        return FileKeeper.deleteDirectory(ctx,FileKeeper.getWebviewFolder(ctx).getAbsolutePath(),false);
    }

    /**
     * 删除默认缓存文件夹里边所有内容
     */
    public static boolean deleteDefaultCacheData(Context ctx) {
        return FileKeeper.deleteDirectory(ctx,FileKeeper.getDefaultCacheFolder(ctx).getAbsolutePath(),false);
    }

    /**
     * 一键删除所有持久数据
     */
    public static void delectAppAllData(Context ctx) {
        // The four deletions run in this fixed order. Their boolean results are dropped, so a
        // failed step does not stop the ones after it and is not reported to the caller.
        deleteAllSPData(ctx);
        deleteAllDBData(ctx);
        deleteWebviewData(ctx);
        deleteDefaultCacheData(ctx);
    }
}
