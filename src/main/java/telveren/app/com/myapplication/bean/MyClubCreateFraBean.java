/*
 * Holds eighteen String values for one record, each with a getter and setter that only read or
 * assign the field. Field declarations are scattered between accessors, but their order has no
 * effect on behavior; every field starts as null and stays null until its setter is called.
 */
package telveren.app.com.myapplication.bean;

public class MyClubCreateFraBean {

    private String corAddress;
    private String activityScope;
    private String corIntroduction;
    /**
     * Free text with no allowed set enforced here; any interpretation of its value is up to the
     * reader.
     */
    private String corporationStatus;
    private String corName;
    private String photo;
    /**
     * praiseNum and applicantNum are Strings, so adding to or comparing them numerically needs
     * parsing by the caller, which must also handle null or non-numeric values.
     */
    private String praiseNum;
    private String applicantNum;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * startDate and endDate (declared further down) are separate Strings; nothing here checks that
     * one precedes the other or that either is a valid date.
     */
    private String startDate;

    public String getCorTelephone() {
        return corTelephone;
    }

    public void setCorTelephone(String corTelephone) {
        this.corTelephone = corTelephone;
    }

    public String getRecruitRequirement() {
        return recruitRequirement;
    }

    public void setRecruitRequirement(String recruitRequirement) {
        this.recruitRequirement = recruitRequirement;
    }

    private String corTelephone;
    private String recruitRequirement;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Nothing here makes id unique or non-null; it is whatever the last setId call stored.
     */
    private String id;
    private String recruitNum;
    /**
     * recruitFlag is kept as text rather than a boolean, so callers must compare its string value
     * themselves.
     */
    private String recruitFlag;
    private String corContact;

    public String getCorType() {
        return corType;
    }

    public void setCorType(String corType) {
        this.corType = corType;
    }

    private String corType;

    public String getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    private String registrationTime;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    private String endDate;

    public String getCorAddress() {
        return corAddress;
    }

    public void setCorAddress(String corAddress) {
        this.corAddress = corAddress;
    }

    public String getActivityScope() {
        return activityScope;
    }

    public void setActivityScope(String activityScope) {
        this.activityScope = activityScope;
    }

    public String getCorIntroduction() {
        return corIntroduction;
    }

    public void setCorIntroduction(String corIntroduction) {
        this.corIntroduction = corIntroduction;
    }

    public String getCorporationStatus() {
        return corporationStatus;
    }

    public void setCorporationStatus(String corporationStatus) {
        this.corporationStatus = corporationStatus;
    }

    public String getCorName() {
        return corName;
    }

    public void setCorName(String corName) {
        this.corName = corName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getApplicantNum() {
        return applicantNum;
    }

    public void setApplicantNum(String applicantNum) {
        this.applicantNum = applicantNum;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public String getCorContact() {
        return corContact;
    }

    public void setCorContact(String corContact) {
        this.corContact = corContact;
    }

}
