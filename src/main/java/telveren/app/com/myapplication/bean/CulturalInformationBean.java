/*
 * Holds five strings with getters and setters. CulturalInformationAda shows the title, the first
 * ten characters of createDate, and the thumbnail as an image address, so createDate needs at
 * least ten characters there.
 */
package telveren.app.com.myapplication.bean;

/**
 * One culture news article (/article/list rows, /article/whzxxqy entity).
 */
public class CulturalInformationBean {
    private String id;
    private String title;
    private String thumbnail;
    private String createDate;
    /**
     * Not read by CulturalInformationAda.
     */
    private String content;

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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
