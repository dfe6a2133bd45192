/*
 * Holds a single string id with a getter and setter.
 */
package telveren.app.com.myapplication.bean;

/**
 * 社团的创建人
 */
public class CorPerson {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
