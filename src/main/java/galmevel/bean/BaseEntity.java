/*
 * Base class for the entity beans, each carrying an optional resource item and an update
 * timestamp. The natural ordering sorts entities by that timestamp, with larger values first.
 */
package galmevel.bean;

import galmevel.model.ResItem;

public abstract class BaseEntity implements Comparable<BaseEntity> {

    private ResItem mResItem;

    private long updatedDate;

    /**
     * Returns -1 when this entity is newer, so a sort puts the most recent first. Equal timestamps
     * give 0 and keep their relative order in a stable sort.
     */
    @Override
    public int compareTo(BaseEntity another) {
        if (this.getUpdatedDate() > another.getUpdatedDate())
            return -1;
        else if (this.getUpdatedDate() < another.getUpdatedDate())
            return 1;
        else
            return 0;
    }

    public ResItem getResItem() {
        return mResItem;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setResItem(ResItem item) {
        this.mResItem = item;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

}
