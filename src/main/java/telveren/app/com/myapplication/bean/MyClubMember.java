/*
 * Links an application record's id to the applying member. Because UserMessageBean is also
 * Serializable, the whole record can travel in a Bundle or Intent.
 */
package telveren.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * 社团申请记录; check is only the list's selection
 */
public class MyClubMember implements Serializable {
    private String id;
    private UserMessageBean member;
    /**
     * Defaults to false, so every freshly parsed record starts unselected.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public UserMessageBean getMember() {
        return member;
    }

    public void setMember(UserMessageBean member) {
        this.member = member;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
