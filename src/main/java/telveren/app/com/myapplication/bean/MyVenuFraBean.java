package telveren.app.com.myapplication.bean;

/**
 * One venue booking of venue_myOrderList: the order id and code, the booked date and slots, the
 * venue and the corporation it was booked for (null for a personal booking). his is set by the
 * history tab.
 */
public class MyVenuFraBean {
    private String id;
    private String code;
    private String orderDate;
    private String orderTime;
    private VenueReseBean venueRes;
    private Corporation corporation;
    private boolean his;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public VenueReseBean getVenueRes() {
        return venueRes;
    }

    public void setVenueRes(VenueReseBean venueRes) {
        this.venueRes = venueRes;
    }

    public Corporation getCorporation() {
        return corporation;
    }

    public void setCorporation(Corporation corporation) {
        this.corporation = corporation;
    }

    public boolean isHis() {
        return his;
    }

    public void setHis(boolean his) {
        this.his = his;
    }

    public static class Corporation {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
