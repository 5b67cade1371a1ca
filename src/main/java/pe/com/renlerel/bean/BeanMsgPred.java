/*
 * Pairs the int idMsgPreg with a descripcion string through plain getters and setters; until set
 * these read as 0 and null.
 */
package pe.com.renlerel.bean;

public class BeanMsgPred {

    private int idMsgPreg;
    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdMsgPreg() {
        return idMsgPreg;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdMsgPreg(int idMsgPreg) {
        this.idMsgPreg = idMsgPreg;
    }

}
