/*
 * Holds the id, title and thumbnail of one row as strings, with the default constructor and a
 * getter and setter for each field; it has no logic and is not Serializable.
 */
package telveren.app.com.myapplication.bean;

/**
 * One folk culture row of /article/folkwayslist.
 */
public class CharacteristicBean {
    private String id;
    private String title;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
