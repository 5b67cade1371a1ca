/*
 * Carries one plaza's id, name and drawing-style values as a plain SDBean, with one getter and one
 * setter per field and no checks or derived values.
 */
package pe.com.renlerel.bean.Plazas;

import pe.com.selnelia.bean.SDBean;

public class BeanPlazas extends SDBean {

    /**
     * The colour strings are stored exactly as given, with no format check, and stay null until
     * set.
     */
    private String fillColor;
    private int idPlaza;
    private String nombre;
    private String strokeColor;
    /**
     * Like idPlaza, this is 0 until its setter is called, because it is a primitive int.
     */
    private int strokeSize;

    public String getFillColor() {
        return fillColor;
    }

    public int getIdPlaza() {
        return idPlaza;
    }

    public String getNombre() {
        return nombre;
    }

    public String getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public void setFillColor(String strFillColor) {
        this.fillColor = strFillColor;
    }

    public void setIdPlaza(int intIdPlaza) {
        this.idPlaza = intIdPlaza;
    }

    public void setNombre(String strNombre) {
        this.nombre = strNombre;
    }

    public void setStrokeColor(String strStrokeColor) {
        this.strokeColor = strStrokeColor;
    }

    public void setStrokeSize(int intStrokeSize) {
        this.strokeSize = intStrokeSize;
    }
}
