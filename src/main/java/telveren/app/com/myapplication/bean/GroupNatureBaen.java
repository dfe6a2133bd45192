/*
 * Holds one corporation-nature choice as an id and a name, both strings. It is Serializable, so it
 * can go in a Bundle or an Intent extra.
 */
package telveren.app.com.myapplication.bean;

import java.io.Serializable;

/**
 * 社团性质
 */
public class GroupNatureBaen implements Serializable {
    private String id;
    private String name;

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
}
