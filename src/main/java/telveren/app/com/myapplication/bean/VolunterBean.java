/*
 * Stores the member's volunteer profile as seven strings, each with a getter and setter. Every
 * field is a String, so the Serializable handoff to another screen needs no extra work. Any key
 * the response lacks stays null.
 */
package telveren.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * The member's volunteer record of volunteerOrg_getVolunter ("volunter"), handed to
 * CreateVolteerFra as a Serializable. Sex, politicsStatus and education come as words.
 */
public class VolunterBean implements Serializable {
    private String name;
    /**
     * Compared as text; nothing here checks it against a fixed list of words.
     */
    private String sex;
    /**
     * Like sex and education, this holds a word from the response, not a code, so any screen
     * matching it against choices must compare strings.
     */
    private String politicsStatus;
    private String education;
    private String telephone;
    private String address;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPoliticsStatus() {
        return politicsStatus;
    }

    public void setPoliticsStatus(String politicsStatus) {
        this.politicsStatus = politicsStatus;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
