/*
 * Carries one activity's fields as plain strings, each with a getter and setter, and holds no
 * logic. Being Serializable, a whole instance can travel in an Intent extra or a Bundle. No
 * serialVersionUID is declared, so Java derives one from the class shape, and adding or removing
 * fields changes it.
 */
package telveren.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * One activity from activity_list / activity_Details. All values are strings as sent; dates are
 * "yyyy-MM-dd HH:mm:ss", standby is the tickets left and islimit "0" means no booking is needed.
 */
public class AllActpAssociationBean implements Serializable {
    /**
     * id is a string even when numeric, so compare it with equals, not ==.
     */
    private String id;
    private String name;
    private String imgUrl;
    private String place;
    /**
     * Because the pattern is fixed-width, two such strings order the same by compareTo as they do
     * by time.
     */
    private String startTime;
    private String endTime;
    /**
     * Kept as text, so counts such as standby and ticketNum must be parsed before any arithmetic
     * or comparison.
     */
    private String standby;
    /**
     * Compare it as a string, e.g. "0".equals(islimit), since it is not a boolean.
     */
    private String islimit;
    private String activityType;
    private String ticketNum;
    /**
     * Free text; contact and telephone below are likewise stored exactly as received.
     */
    private String introduction;
    private String contact;
    private String telephone;
    /**
     * createOffice and otherOffice are two separate strings, with no link between them in this
     * class.
     */
    private String createOffice;
    private String otherOffice;
    /**
     * timeStrone and timeStrtwo are not among the dated fields described above, so this class
     * fixes no format for them.
     */
    private String timeStrone;
    private String timeStrtwo;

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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStandby() {
        return standby;
    }

    public void setStandby(String standby) {
        this.standby = standby;
    }

    public String getIslimit() {
        return islimit;
    }

    public void setIslimit(String islimit) {
        this.islimit = islimit;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCreateOffice() {
        return createOffice;
    }

    public void setCreateOffice(String createOffice) {
        this.createOffice = createOffice;
    }

    public String getOtherOffice() {
        return otherOffice;
    }

    public void setOtherOffice(String otherOffice) {
        this.otherOffice = otherOffice;
    }

    public String getTimeStrone() {
        return timeStrone;
    }

    public void setTimeStrone(String timeStrone) {
        this.timeStrone = timeStrone;
    }

    public String getTimeStrtwo() {
        return timeStrtwo;
    }

    public void setTimeStrtwo(String timeStrtwo) {
        this.timeStrtwo = timeStrtwo;
    }
}
