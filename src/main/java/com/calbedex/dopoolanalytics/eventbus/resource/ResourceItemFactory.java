/*
 * Maps a resource type code to a new concrete ResourceItem and stamps the type on it. Codes 30,
 * 32, 80, 81 and 82 become MediaItem, 60 becomes ColumnItem and 70 becomes PagedSeries; any other
 * code throws IllegalArgumentException. The JSON parsers only pass codes this switch accepts.
 * Because create is static, the lazily built singleton carries no state.
 */
package com.calbedex.dopoolanalytics.eventbus.resource;

public class ResourceItemFactory {

    private ResourceItemFactory() {
    }

    public static ResourceItem create(int resType, int id) {
        ResourceItem item = null;
        switch (resType) {
            case ResourceItem.RES_TYPE_30:
            case ResourceItem.RES_TYPE_32:
                item = new MediaItem(id);
                item.setResType(resType);
                break;
                
            case ResourceItem.RES_TYPE_60:
            	item = new ColumnItem(id);
                item.setResType(resType);
            	break;
            	
            case ResourceItem.RES_TYPE_70:
            	item = new PagedSeries(id);
                item.setResType(resType);
            	break;
            	
            case ResourceItem.RES_TYPE_80:
            case ResourceItem.RES_TYPE_81:
                item = new MediaItem(id);
                item.setResType(resType);
                break;

            case ResourceItem.RES_TYPE_82:
                item = new MediaItem(id);
                item.setResType(resType);
                break;
            default:
                throw new IllegalArgumentException("GalmevelResItem type is illegal");
        }
        return item;
    }

    private static volatile ResourceItemFactory instance;

    public static ResourceItemFactory getInstance() {
        if (instance == null) {
            // Locks on ResourceItem.class; the second check still ensures a single instance, and
            // the volatile field publishes it to other threads.
            synchronized (ResourceItem.class) {
                if (instance == null) {
                    instance = new ResourceItemFactory();
                }
            }
        }
        return instance;
    }

}
