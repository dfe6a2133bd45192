package telveren.app.com.myapplication.bean;

/**
 * One choice of a filter grid: type items carry value and label, area and office items id and
 * name. cleck marks the chosen cell and is never sent by the server.
 */
public class FoctonGridBean {
    private String id;
    private String name;
    private String value;
    private String label;
    private String categorName;
    private boolean cleck;

    public FoctonGridBean() {
    }

    public FoctonGridBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategorName() {
        return categorName;
    }

    public void setCategorName(String categorName) {
        this.categorName = categorName;
    }

    public boolean isCleck() {
        return cleck;
    }

    public void setCleck(boolean cleck) {
        this.cleck = cleck;
    }
}
