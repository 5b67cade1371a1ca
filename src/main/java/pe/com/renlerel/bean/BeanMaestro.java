/*
 * Holds a generic id, value and description triple with getters and setters, for any master-data
 * list.
 */
package pe.com.renlerel.bean;

/**
 * A master-data row: id, value and description.
 */
public class BeanMaestro {

    /**
     * Numeric key; value holds the text that goes with it.
     */
    private int id;
    private String value;
    private String description;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
