/*
 * Holds one gallery picture as four strings (id, title, photo and corId) plus two flags for the
 * picture grid. Both flags start false, so a new entry is a plain picture with no delete icon. It
 * stays that way until setEdit or setDelete is called.
 */
package telveren.app.com.myapplication.bean;

/**
 * 社团风采图片; edit marks the add tile, delete shows the delete icon
 */
public class GroupPicBean {
    private String id;
    private String title;
    private String photo;
    private String corId;
    private boolean edit;
    private boolean delete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCorId() {
        return corId;
    }

    public void setCorId(String corId) {
        this.corId = corId;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
