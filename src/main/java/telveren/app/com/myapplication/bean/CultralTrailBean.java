/*
 * Carries ten string fields for one resource, each with a getter and setter, and holds no logic,
 * so any field left unset stays null. resName and title, description and content, and thumbnail
 * and resUrl sit side by side; this class does not say which of each pair a given screen fills.
 */
package telveren.app.com.myapplication.bean;

/**
 * One media resource, news-like article or heritage item as the server sends it (media list and detail, folk and heritage detail).
 */
public class CultralTrailBean {
    /**
     * id is a string, so compare it with equals.
     */
    private String id;
    private String resName;
    private String title;
    private String createDate;
    private String thumbnail;
    private String sponsor;
    private String description;
    private String content;
    /**
     * format is stored as received; this class does not check it against resUrl.
     */
    private String format;
    private String resUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResName() {
        return resName;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }
}
