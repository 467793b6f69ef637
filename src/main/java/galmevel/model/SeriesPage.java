/*
 * Plain holder that pairs one page of resource items with its paging information; the fields stay
 * null until set.
 */
package galmevel.model;

import java.util.ArrayList;

/**
 * 单页Series的数据。
 */
public class SeriesPage {
    private ArrayList<ResItem> objects;
    private PageInfo pageInfo;

    public ArrayList<ResItem> getObjects() {
        return objects;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setObjects(ArrayList<ResItem> objects) {
        this.objects = objects;

    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
