/*
 * Wraps a list of BeanHistorialCarreraDet entries together with a result code and result text.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;

public class BeanHistorialCarrera  {
    private int idResultado;
    private String resultado;
    /**
     * The list has no initializer, so getListHistorialCarrera returns null until a list is set.
     * Code that iterates it needs a null check.
     */
    private ArrayList<BeanHistorialCarreraDet> listHistorialCarrera;

    public int getIdResultado() {
        return idResultado;
    }

    public ArrayList<BeanHistorialCarreraDet> getListHistorialCarrera() {
        return listHistorialCarrera;
    }

    public String getResultado() {
        return resultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    /**
     * The given list is stored by reference.
     */
    public void setListHistorialCarrera(ArrayList<BeanHistorialCarreraDet> listHistorialCarrera) {
        this.listHistorialCarrera = listHistorialCarrera;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
