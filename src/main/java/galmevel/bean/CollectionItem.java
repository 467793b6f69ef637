package galmevel.bean;

/**
 * One favourite (collection) record: the ResItem and the time it was stored, plus whether it is
 * in the collection table.
 */
public class CollectionItem extends BaseEntity {

    private boolean exist;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }
}
