/*
 * Holds one paged list of channel groups: the same four paging values as the other list holders,
 * plus a list of GroupBean records of six String fields each. Everything is plain private state
 * behind getters and setters with no checks; ints start at 0 and references at null.
 */
package com.miralix.tvgeek.business.guidepager.bean;

import java.util.List;

public class ChannelGroupBean {

    @Override
    public String toString() {
        // Traced example: total_numb 3, page "1", pagesize 20, numb 3 and objs null print
        // ChannelGroupBean{total_numb=3, page='1', pagesize=20, numb=3, objs=null}. A non-null
        // objs prints through the list's own toString, which calls GroupBean.toString on each
        // element.
        return "ChannelGroupBean{" +
                "total_numb=" + total_numb +
                ", page='" + page + '\'' +
                ", pagesize=" + pagesize +
                ", numb=" + numb +
                ", objs=" + objs +
                '}';
    }

    private int total_numb;
    private String page;
    private int pagesize;
    private int numb;
    /**
     * Null until setObjs runs; the setter stores the given reference, so the list is shared with
     * whoever passed it.
     */
    private List<GroupBean> objs;

    public int getNumb() {
        return numb;
    }

    public List<GroupBean> getObjs() {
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

    public void setObjs(List<GroupBean> objs) {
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

    /**
     * Static nested record with every field kept as text, times included, so any comparison of
     * create_time or update_time needs parsing by the caller.
     */
    public static class GroupBean{
        private String create_time;
        private String id;
        private String name;
        private String owner;
        private String tags;
        private String update_time;

        public String getCreate_time() {
            return create_time;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        public String getTags() {
            return tags;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        @Override
        public String toString() {
            // Prints fields in a different order from their declarations, starting with name;
            // every field appears, and a null one shows as 'null' in quotes.
            return "GroupBean{" +
                    "name='" + name + '\'' +
                    ", tags='" + tags + '\'' +
                    ", owner='" + owner + '\'' +
                    ", id='" + id + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", update_time='" + update_time + '\'' +
                    '}';
        }
    }
}
