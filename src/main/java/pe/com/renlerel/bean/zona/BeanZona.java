/*
 * Describes a map zone: an id, a description, a district name and its drawing style. The style
 * holds fill and stroke colours as strings, an integer stroke size and a float alpha. Each
 * accessor reads or writes exactly one field.
 */
package pe.com.renlerel.bean.zona;

import pe.com.selnelia.bean.SDBean;

public class BeanZona extends SDBean {

    private int idZona;
    private String descripcion;
    private String distrito;
    /**
     * Colours stay as strings with no parsing or checking here. Their format is settled by whoever
     * fills them in and whoever draws with them.
     */
    private String fillColor;
    private String strokeColor;
    private int strokeSize;
    /**
     * Alpha reads 0f when never set, just as strokeSize reads 0.
     */
    private float alpha;

    public float getAlpha() {
        return alpha;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDistrito() {
        return distrito;
    }

    public String getFillColor() {
        return fillColor;
    }

    public int getIdZona() {
        return idZona;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDistrito(String distrito) {
        this.distrito = distrito;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }
}
