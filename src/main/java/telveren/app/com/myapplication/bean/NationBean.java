package telveren.app.com.myapplication.bean;

/**
 * One entry of the nation table (volunter_nation_table): the label shown and the value sent.
 */
public class NationBean {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
