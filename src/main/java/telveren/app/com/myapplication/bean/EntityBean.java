/*
 * Pairs a nested UserMessageBean with three String values, exposed through plain getters and
 * setters that store whatever they are given.
 */
package telveren.app.com.myapplication.bean;

public class EntityBean {

    private String selfEvaluation;
    /**
     * Held by reference: the setter keeps the given object, so changes made to it through another
     * holder are seen here; null until set.
     */
    private UserMessageBean member;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getSelfEvaluation() {
        return selfEvaluation;
    }

    public void setSelfEvaluation(String selfEvaluation) {
        this.selfEvaluation = selfEvaluation;
    }

    public UserMessageBean getMember() {
        return member;
    }

    public void setMember(UserMessageBean member) {
        this.member = member;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    private String freeTime;

}
