/*
 * Maps a res_type value to a new resource object. Live, VOD and local types give a VideoItem, the
 * directory type a DirectoryItem and the series type a Series, each with its type set. Any other
 * value throws IllegalArgumentException. The instance from getInstance holds no state, because the
 * create method is static.
 */
package galmevel.model;

/**
 * 
 * Description: factory class. 
 */
public class ResItemFactory {
    private static volatile ResItemFactory instance;

    private ResItemFactory() {
    }

    public static ResItem createGalmevelResItem(int type, int id) {
        ResItem reItem = null;
        switch (type) {
        case ResItem.TYPE_LIVE_VIDEO:
        case ResItem.TYPE_LIVE_AUDIO:
            reItem = new VideoItem(id);
            reItem.setType(type);
            break;
        case ResItem.TYPE_DIRECTORY:
            reItem = new DirectoryItem(id);
            reItem.setType(type);
            break;
        case ResItem.TYPE_SERIES:
            reItem = new Series(id);
            reItem.setType(type);
            break;
        case ResItem.TYPE_VOD_VIDEO:
        case ResItem.TYPE_LOCAL_VIDEO:
        case ResItem.TYPE_LOCAL_AUDIO:
            reItem = new VideoItem(id);
            reItem.setType(type);
            break;
        default:
            throw new IllegalArgumentException(
                    "GalmevelResItem type is illegal");
        }
        return reItem;
    }

    /**
     * Created lazily with double-checked locking on the volatile field, using ResItem.class as the
     * lock.
     */
    public static ResItemFactory getInstance() {
        if (null == instance) {
            synchronized (ResItem.class) {
                if (null == instance) {
                    instance = new ResItemFactory();
                }
            }
        }
        return instance;
    }
}
