package telveren.app.com.myapplication.bean;

/**
 * One volunteer application of volunter_getMyOrgList: the organisation's name, the audit state
 * ("0" pending, "1" passed, "2" rejected) and the organisation applied to.
 */
public class MyAppointmentFraBean {
    private String name;
    private String auditStatus;
    private AllActpAssociationBean activityResEntity;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public AllActpAssociationBean getActivityResEntity() {
        return activityResEntity;
    }

    public void setActivityResEntity(AllActpAssociationBean activityResEntity) {
        this.activityResEntity = activityResEntity;
    }
}
