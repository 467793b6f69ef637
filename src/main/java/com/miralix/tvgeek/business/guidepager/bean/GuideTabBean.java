/*
 * Holds one paged list whose entries are plain strings, with the same four paging fields as the
 * other list holders and no nested types. objs stays null until setObjs stores the caller's list,
 * and the ints read 0 until set.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.util.List;

public class GuideTabBean {


    private int total_numb;
    private String page;
    private int pagesize;
    private int numb;
    private List<String> objs;

    public int getNumb() {
        return numb;
    }

    public List<String> getObjs() {
        return objs;
    }

    public String getPage() {
        return page;
    }

    public int getPagesize() {
        return pagesize;
    }

    public int getTotal_numb() {
        return total_numb;
    }

    public void setNumb(int numb) {
        this.numb = numb;
    }

    public void setObjs(List<String> objs) {
        this.objs = objs;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public void setTotal_numb(int total_numb) {
        this.total_numb = total_numb;
    }
}
