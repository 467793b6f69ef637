package galmevel.file;

/**
 * One row of file_info.db: a stored file, the url it came from, its length and the time after
 * which it may be deleted (-1: never).
 */
public class FileEntry {

    private long fileDueTime;
    private long fileLength;
    private String fileName;
    private String filePath;
    private String fileUrl;

    public long getFileDueTime() {
        return fileDueTime;
    }

    public void setFileDueTime(long fileDueTime) {
        this.fileDueTime = fileDueTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
