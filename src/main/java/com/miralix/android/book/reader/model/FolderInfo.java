/*
 * Describes a bookshelf folder by numeric ID and display name, defaulting to DEFAULT_FOLDER_ID and
 * DEFAULT_FOLDER_NAME. Equality and hashing use the ID alone, so two folders with the same ID but
 * different names count as equal in lists, sets and maps.
 */
package com.miralix.android.book.reader.model;

/**
 * Book Folder
 */
public class FolderInfo {

    /** 默认文件夹ID */
    public static final int DEFAULT_FOLDER_ID = 0;


    /** 默认书架文件夹名称 */
    public static final String DEFAULT_FOLDER_NAME = "书架";


    public FolderInfo() {

    }


    /**
     * Field initialisers run before this body even though they are written below it, so the given
     * values replace the defaults.
     */
    public FolderInfo(int folderId, String folderName) {
        this.folderId = folderId;
        this.folderName = folderName;
    }


    /**
     * Folder id
     */
    private int folderId = FolderInfo.DEFAULT_FOLDER_ID;

    /**
     * Folder name
     */
    private String folderName = FolderInfo.DEFAULT_FOLDER_NAME;


    @Override
    public boolean equals(Object o) {
        boolean isSame = false;
        try {
            if (o instanceof FolderInfo) {
                FolderInfo info = (FolderInfo) o;
                if (this.getFolderId() == info.getFolderId()) {
                    isSame = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isSame;
    }


    @Override
    public int hashCode() {
        return folderId;
    }


    public int getFolderId() {
        return folderId;
    }


    public String getFolderName() {
        return folderName;
    }


    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }


    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

}
