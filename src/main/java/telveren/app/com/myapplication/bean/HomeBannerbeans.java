/*
 * Holds one int id, fixed by the constructor; there is no setter.
 */
package telveren.app.com.myapplication.bean;

/**
 * 首页轮播图：一张本地图片
 */
public class HomeBannerbeans {
    private int id;

    public HomeBannerbeans(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
