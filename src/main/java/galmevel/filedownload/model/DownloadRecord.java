package galmevel.filedownload.model;

/**
 * A stored file download: id (from the url), url, local path and resource type.
 */
public class DownloadRecord {

    private final int id;
    private final String url;
    private final String path;
    private final String type;

    public DownloadRecord(int id, String url, String path, String type) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }
}
