/*
 * Holds one record of eight String values and a list of RecommendBean entries, read and written
 * only through paired getters and setters with no checks or derived values. Every field starts as
 * null until its setter runs, so readers must allow for missing values.
 */
package telveren.app.com.myapplication.bean;

import java.util.List;

public class CharacteristiCultureBean {

    private String id;
    private String name;
    private String orgIntro;
    private String photo;
    private String imgUrl;
    private String orgType;

    public String getRecruitRequirement() {
        return recruitRequirement;
    }

    public void setRecruitRequirement(String recruitRequirement) {
        this.recruitRequirement = recruitRequirement;
    }

    /**
     * Declared between accessors but behaves like the other fields: a plain String that is null
     * until set.
     */
    private String recruitRequirement;

    public String getCorContact() {
        return corContact;
    }

    public void setCorContact(String corContact) {
        this.corContact = corContact;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    private String corContact;
    private String telephone;

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    /**
     * The setter stores the caller's list reference itself, not a copy, so later changes to that
     * list show through the getter; it stays null until set.
     */
    private List<RecommendBean> recommendBeens;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public List<RecommendBean> getRecommendBeens() {
        return recommendBeens;
    }

    public void setRecommendBeens(List<RecommendBean> recommendBeens) {
        this.recommendBeens = recommendBeens;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgIntro() {
        return orgIntro;
    }

    public void setOrgIntro(String orgIntro) {
        this.orgIntro = orgIntro;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
