/*
 * One analytics event: id, payload text, and whether it is already stored.
 */
package galmevel.analytics;

/**
 * 事件模型类，事件原型结构
 */
public class Event {
    String id;
    String info;

    boolean stored;

    @Override
    public String toString() {
        return "{id: " + id + " info: " + info + " stored: " + stored + "}";
    }
}
