package telveren.app.com.myapplication.bean;

/**
 * One of the member's match entries: the match, and his when it has ended.
 */
public class MyMatchesBean {
    private AllActpAssociationBean activity;
    private boolean his;

    public AllActpAssociationBean getActivity() {
        return activity;
    }

    public void setActivity(AllActpAssociationBean activity) {
        this.activity = activity;
    }

    public boolean isHis() {
        return his;
    }

    public void setHis(boolean his) {
        this.his = his;
    }
}
