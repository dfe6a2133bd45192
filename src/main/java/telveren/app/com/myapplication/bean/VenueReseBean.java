/*
 * Holds seventeen String values for one record, each behind a getter and setter that only read or
 * assign it, and implements Serializable so an instance can be written out whole with standard
 * Java serialization. Every field is a String, which is itself serializable, so no field needs
 * custom handling.
 */
package telveren.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure; adding,
 * removing or retyping a field changes it, and data serialized under the old shape then fails to
 * deserialize with InvalidClassException.
 */
public class VenueReseBean implements Serializable{

    /**
     * isMember and venueEnable are text, not booleans, so callers compare string values
     * themselves; an unset value reads as null.
     */
    private String isMember;
    private String parentName;
    private String deviceType;
    /**
     * createDate, updateDate, venueStarttime and venueEstablishTime are held as raw strings with
     * no parsing or format check, so any date arithmetic needs the caller to parse them first.
     */
    private String createDate;
    private String updateDate;
    private String venueType;
    private String venueAuditorium;
    private String venuePlace;
    private String venueIntroduction;
    private String venueContact;
    private String venueTelephone;
    private String venueStarttime;
    private String venueEnable;
    private String venueEstablishTime;
    private String id;
    private String venueName;
    /**
     * Read and written only as venueThumbnai through its getter and setter; renaming the field
     * also changes the serialized form.
     */
    private String venueThumbnai;

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getVenueType() {
        return venueType;
    }

    public void setVenueType(String venueType) {
        this.venueType = venueType;
    }

    public String getVenueAuditorium() {
        return venueAuditorium;
    }

    public void setVenueAuditorium(String venueAuditorium) {
        this.venueAuditorium = venueAuditorium;
    }

    public String getVenuePlace() {
        return venuePlace;
    }

    public void setVenuePlace(String venuePlace) {
        this.venuePlace = venuePlace;
    }

    public String getVenueIntroduction() {
        return venueIntroduction;
    }

    public void setVenueIntroduction(String venueIntroduction) {
        this.venueIntroduction = venueIntroduction;
    }

    public String getVenueContact() {
        return venueContact;
    }

    public void setVenueContact(String venueContact) {
        this.venueContact = venueContact;
    }

    public String getVenueTelephone() {
        return venueTelephone;
    }

    public void setVenueTelephone(String venueTelephone) {
        this.venueTelephone = venueTelephone;
    }

    public String getVenueStarttime() {
        return venueStarttime;
    }

    public void setVenueStarttime(String venueStarttime) {
        this.venueStarttime = venueStarttime;
    }

    public String getVenueEnable() {
        return venueEnable;
    }

    public void setVenueEnable(String venueEnable) {
        this.venueEnable = venueEnable;
    }

    public String getVenueEstablishTime() {
        return venueEstablishTime;
    }

    public void setVenueEstablishTime(String venueEstablishTime) {
        this.venueEstablishTime = venueEstablishTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getVenueThumbnai() {
        return venueThumbnai;
    }

    public void setVenueThumbnai(String venueThumbnai) {
        this.venueThumbnai = venueThumbnai;
    }
}
