/*
 * Stores one message as five strings. Nothing here parses createDate or turns readFlag into a
 * boolean, so callers compare the text themselves. A null readFlag equals neither of the two
 * words.
 */
package telveren.app.com.myapplication.bean;

/**
 * One message to the member. createDate is "yyyy-MM-dd HH:mm:ss"; readFlag is "未读" or "已读".
 */
public class UserMessageCenterBean {

    private String id;
    private String title;
    private String content;
    private String createDate;
    /**
     * Swapping the read state means writing the other word; there is no boolean form.
     */
    private String readFlag;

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

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }
}
