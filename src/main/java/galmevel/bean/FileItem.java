/*
 * Holds one download's url, resource type, local path and byte progress as mutable fields. Because
 * equals and hashCode use downloadUrl alone, a set or list lookup finds an item by url while its
 * progress and path change.
 */
package galmevel.bean;

/**
 * One file of the generic file download: its url, resource type, local path and progress.
 * Two items are the same file when their download urls are equal.
 */
public class FileItem {

    private String downloadUrl;
    private String resourceType;
    private String path;
    /**
     * Byte counts are ints, so they range up to Integer.MAX_VALUE.
     */
    private int soFarBytes;
    private int totalBytes;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof FileItem)) {
            return false;
        }
        String other = ((FileItem) o).downloadUrl;
        // Two items with null urls are equal, matching the 0 hash that hashCode gives a null url.
        return downloadUrl == null ? other == null : downloadUrl.equals(other);
    }

    @Override
    public int hashCode() {
        return downloadUrl == null ? 0 : downloadUrl.hashCode();
    }
}
