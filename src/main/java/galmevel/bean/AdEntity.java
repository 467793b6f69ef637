/*
 * Holds the fields of one advertisement as a plain mutable bean, where each setter replaces its
 * field and each getter returns it unchanged. The update date and resource item come from the base
 * class, so ads sort newest first like the other entities.
 */
package galmevel.bean;

public class AdEntity extends BaseEntity {

    /**
     * 广告资源地址
     */
    private String file;
    /**
     * 广告的名称
     */
    private String name;
    /**
     * 广告的类型
     */
    private String resType;

    private int sh;

    private int tf_id;

    /**
     * Like the other int fields, this defaults to 0 until set, and no range is checked here.
     */
    private int type;

    private String url;

    private int user_id;

    private String weburl;

    public String getFile() {
        return file;
    }

    public String getName() {
        return name;
    }

    public String getResType() {
        return resType;
    }

    public int getSh() {
        return sh;
    }

    public int getTf_id() {
        return tf_id;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public void setTf_id(int tf_id) {
        this.tf_id = tf_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    @Override
    public String toString() {
        // Prints all nine fields of this class in a different order from their declaration, but
        // leaves out the inherited update date and resource item. Null strings appear as the word
        // null.
        return "AdEntity [url=" + url + ", resType=" + resType + ", weburl="
                + weburl + ", name=" + name + ", type=" + type + ", file="
                + file + ", sh=" + sh + ", user_id=" + user_id
                + ", tf_id=" + tf_id + "]";
    }

}
