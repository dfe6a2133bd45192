package telveren.app.com.myapplication.bean;

/**
 * One favourite of the member. type names the kind of item ("venue", "activity", ...), and
 * collectItemId is the id its detail screen takes.
 */
public class MyCollectionBean {

    private String type;
    private String collectItemId;
    private String name;
    private String imgUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCollectItemId() {
        return collectItemId;
    }

    public void setCollectItemId(String collectItemId) {
        this.collectItemId = collectItemId;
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
}
