/*
 * Holds one download task (source URL, local destination folder and total byte size) and carries
 * it across Android Parcels. Only url, path and totalBytes are parceled, in that order; the id is
 * left out and rebuilt lazily from the URL by getId.
 */
package galmevel.filedownload.model;

import android.os.Parcel;
import android.os.Parcelable;

import galmevel.filedownload.util.DownloadUtils;

public class FileDownloadTaskAtom implements Parcelable {
    private String url;//下载地址链接
    private String path;//本地存储路径(文件夹)
    private long totalBytes;//下载的总大小
    private int id;
    public static final Creator<FileDownloadTaskAtom> CREATOR = new FileDownloadTaskAtomCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected FileDownloadTaskAtom(Parcel in) {
        url = in.readString();
        path = in.readString();
        totalBytes = in.readLong();
    }

    public FileDownloadTaskAtom(String url, String path, long totalBytes) {
        setUrl(url);
        setPath(path);
        setTotalBytes(totalBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * 获取当前对象的一个唯一数字编号 用于区分所下载的文件对象
     * 此处会根据下载连接自动生成
     *
     * @return 数字编号
     */
    public int getId() {
        // Zero means not yet computed, so a generated id of zero is never cached and is recomputed
        // on each call.
        if (id != 0) {
            return id;
        }
        id = DownloadUtils.generateId(getUrl());
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(path);
        dest.writeLong(totalBytes);
    }
}
