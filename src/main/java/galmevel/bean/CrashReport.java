/*
 * Carries the details of one crash or reported event as a mutable bean. It holds an app key, an
 * event id, the thrown exception, a thread name, a previous version, a flag, a description and a
 * map of extra attributes. Nothing is validated: each setter replaces its field and each getter
 * returns it as stored.
 */
package galmevel.bean;

import java.util.Map;

public class CrashReport extends BaseEntity {

    private String appkey;
    private String description;
    private String eventId;
    /**
     * Kept as the Throwable object itself, not as a formatted stack trace.
     */
    private Throwable exception;
    private String flag;
    private String previousVersion;
    private String threadName;
    /**
     * Stored and returned by reference, so later changes to the map passed to setmAttributes show
     * up here. It is null until set.
     */
    private Map<String, String> mAttributes;

    public String getAppkey() {
        return appkey;
    }

    public String getDescription() {
        return description;
    }

    public String getEventId() {
        return eventId;
    }

    public Throwable getException() {
        return exception;
    }

    public String getFlag() {
        return flag;
    }

    public String getPreviousVersion() {
        return previousVersion;
    }

    public String getThreadName() {
        return threadName;
    }

    public Map<String, String> getmAttributes() {
        return mAttributes;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPreviousVersion(String previousVersion) {
        this.previousVersion = previousVersion;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setmAttributes(Map<String, String> mAttributes) {
        this.mAttributes = mAttributes;
    }

}
