package telveren.app.com.myapplication.bean;

/**
 * One work uploaded to a match (activity_orderList): its votes, author, name, description and
 * comma-separated picture URLs. The id is the entry id sent as enroID.
 */
public class VoteBean {
    private String id;
    private String voteNum;
    private UserMessageBean member;
    private String worksName;
    private String worksUrl;
    private String worksDepict;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public UserMessageBean getMember() {
        return member;
    }

    public void setMember(UserMessageBean member) {
        this.member = member;
    }

    public String getWorksName() {
        return worksName;
    }

    public void setWorksName(String worksName) {
        this.worksName = worksName;
    }

    public String getWorksUrl() {
        return worksUrl;
    }

    public void setWorksUrl(String worksUrl) {
        this.worksUrl = worksUrl;
    }

    public String getWorksDepict() {
        return worksDepict;
    }

    public void setWorksDepict(String worksDepict) {
        this.worksDepict = worksDepict;
    }
}
