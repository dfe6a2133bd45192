/*
 * Holds an image URL and an activity id, both fixed by the constructor; no setters exist.
 */
package telveren.app.com.myapplication.bean;

/**
 * 首页活动格子：图片和活动id
 */
public class HomeGridBean {
    private String imgUrl;
    private String id;

    public HomeGridBean(String imgUrl, String id) {
        this.imgUrl = imgUrl;
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getId() {
        return id;
    }
}
