/*
 * Carries one member's profile as plain strings, with a getter and setter for each property, so a
 * property-based JSON mapper can fill it. It is Serializable, and every field is a String, so a
 * whole profile can be put in an Intent or Bundle. Any key absent from a response leaves its field
 * null, and nothing here substitutes a default. Callers must check for null before using a value.
 */
package telveren.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * A member as the server sends it under "member". Every property is a string named like its JSON
 * key, except nativePlace_id: callers copy the key "nativePlace.id" into it by hand.
 */
public class UserMessageBean implements Serializable {
    /**
     * Other beans, such as MyClubMember and VoteBean, hold this whole object rather than copying
     * the member id out of it.
     */
    private String id;
    private String userName;
    private String nickname;
    private String name;
    /**
     * Kept as free text; nothing here restricts it to a fixed set of values.
     */
    private String sex;
    /**
     * Stored exactly as the server sends it; nothing here parses it, so its format is whatever the
     * response uses.
     */
    private String birthdate;
    private String telephone;
    private String address;
    private String email;
    /**
     * portrait and photo are separate image fields; nothing in this class chooses between them or
     * falls back from one to the other.
     */
    private String portrait;
    /**
     * A plain string with no mapping here; its meaning is up to whoever reads it.
     */
    private String auditStatus;
    private String cardno;
    /**
     * Like usefulEnd, this is kept as unparsed text, so comparing the two requires parsing them
     * first.
     */
    private String usefulBeginning;
    private String usefulEnd;
    private String photo;
    private String company;
    private String education;
    private String graduateSchool;
    private String speciality;
    private String hobby;
    private String profession;
    private String nativePlace_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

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

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getUsefulBeginning() {
        return usefulBeginning;
    }

    public void setUsefulBeginning(String usefulBeginning) {
        this.usefulBeginning = usefulBeginning;
    }

    public String getUsefulEnd() {
        return usefulEnd;
    }

    public void setUsefulEnd(String usefulEnd) {
        this.usefulEnd = usefulEnd;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGraduateSchool() {
        return graduateSchool;
    }

    public void setGraduateSchool(String graduateSchool) {
        this.graduateSchool = graduateSchool;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Only a setter exists for this field, so code outside the class can store the value but
     * cannot read it back through the bean.
     */
    public void setNativePlace_id(String nativePlace_id) {
        this.nativePlace_id = nativePlace_id;
    }
}
