/*
 * Holds four strings for one comment: resourceName, type, content and createDate. Each has a
 * getter and setter, with no checks.
 */
package telveren.app.com.myapplication.bean;

/**
 * One comment of the member, as comment_list returns it for a memberID.
 */
public class CommitsBean {

    private String resourceName;
    /**
     * type is kept as the server's text; this class gives its values no meaning.
     */
    private String type;
    private String content;
    private String createDate;

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
