/*
 * Holds four strings with plain getters and setters. It has no id field, so this class cannot tell
 * apart two rows with equal text.
 */
package telveren.app.com.myapplication.bean;

/**
 * One comment row of comment_list: who wrote it, the text, the date and the writer's avatar.
 */
public class CommitsPerson {
    private String memberName;
    private String content;
    private String createDate;
    /**
     * The avatar address, held as an unchecked string.
     */
    private String imgUrl;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
