/*
 * Carries fifteen values for one record, fourteen Strings and one CorPerson, with a getter and
 * setter for each and no logic between them. Nothing is validated or converted, so fields named as
 * counts, flags or dates are still plain Strings that leave exactly as they were set, and any
 * unset field reads as null.
 */
package telveren.app.com.myapplication.bean;

public class GroupAssAdaBean {

    private String recruitRequirement;
    private String corIntroduction;
    /**
     * Stored as a String, so a caller needing a number must parse it and handle null or
     * non-numeric text itself.
     */
    private String recruitNum;
    private String corType;
    private String registrationTime;
    private String activityScope;
    /**
     * The only non-String field; the setter keeps the given CorPerson reference rather than a
     * copy, and it is null until set.
     */
    private CorPerson corPerson;
    /**
     * startDate and endDate are independent Strings; no ordering between them and no date format
     * is enforced here.
     */
    private String startDate;
    private String endDate;
    private String corTelephone;
    private String corAddress;
    private String id;
    private String photo;
    private String corName;
    /**
     * Text value with no set of allowed values enforced by this class, so any comparison of it is
     * left to the caller.
     */
    private String recruitFlag;

    public String getRecruitRequirement() {
        return recruitRequirement;
    }

    public void setRecruitRequirement(String recruitRequirement) {
        this.recruitRequirement = recruitRequirement;
    }

    public String getCorIntroduction() {
        return corIntroduction;
    }

    public void setCorIntroduction(String corIntroduction) {
        this.corIntroduction = corIntroduction;
    }

    public String getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(String recruitNum) {
        this.recruitNum = recruitNum;
    }

    public String getCorType() {
        return corType;
    }

    public void setCorType(String corType) {
        this.corType = corType;
    }

    public String getRegistrationTime() {
        return registrationTime;
    }

    public void setRegistrationTime(String registrationTime) {
        this.registrationTime = registrationTime;
    }

    public String getActivityScope() {
        return activityScope;
    }

    public void setActivityScope(String activityScope) {
        this.activityScope = activityScope;
    }

    public CorPerson getCorPerson() {
        return corPerson;
    }

    public void setCorPerson(CorPerson corPerson) {
        this.corPerson = corPerson;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCorTelephone() {
        return corTelephone;
    }

    public void setCorTelephone(String corTelephone) {
        this.corTelephone = corTelephone;
    }

    public String getCorAddress() {
        return corAddress;
    }

    public void setCorAddress(String corAddress) {
        this.corAddress = corAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCorName() {
        return corName;
    }

    public void setCorName(String corName) {
        this.corName = corName;
    }

    public String getRecruitFlag() {
        return recruitFlag;
    }

    public void setRecruitFlag(String recruitFlag) {
        this.recruitFlag = recruitFlag;
    }

}
