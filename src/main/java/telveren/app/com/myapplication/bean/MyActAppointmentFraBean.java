package telveren.app.com.myapplication.bean;

/**
 * One activity booking of activity_myOrderList: the enrolment id, the booked seats, the activity
 * and the member. his is set by the history tab.
 */
public class MyActAppointmentFraBean {
    private String id;
    private String seatStr;
    private AllActpAssociationBean activity;
    private UserMessageBean member;
    private boolean his;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSeatStr() {
        return seatStr;
    }

    public void setSeatStr(String seatStr) {
        this.seatStr = seatStr;
    }

    public AllActpAssociationBean getActivity() {
        return activity;
    }

    public void setActivity(AllActpAssociationBean activity) {
        this.activity = activity;
    }

    public UserMessageBean getMember() {
        return member;
    }

    public void setMember(UserMessageBean member) {
        this.member = member;
    }

    public boolean isHis() {
        return his;
    }

    public void setHis(boolean his) {
        this.his = his;
    }
}
