/*
 * Holds a mutable name and int id pair; they stay null and 0 until their setters run.
 */
package telveren.app.com.myapplication.bean;

/**
 * 首页快捷入口：名称和图标
 */
public class HotSearchAdaBean {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
