/*
 * Holds a note with an id and descripcion, plus idResultado and resultado. The listaNotas field
 * holds further BeanNotas, so one instance can carry a whole list of notes.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;

public class BeanNotas {

    private String descripcion;
    private int id;
    private int idResultado;
    private String resultado;
    /**
     * The list is null until set, and the getter returns the same list object, so changes a caller
     * makes to it are also seen through this bean.
     */
    private ArrayList<BeanNotas> listaNotas;

    public String getDescripcion() {
        return descripcion;
    }

    public int getId() {
        return id;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public ArrayList<BeanNotas> getListaNotas() {
        return listaNotas;
    }

    public String getResultado() {
        return resultado;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setListaNotas(ArrayList<BeanNotas> listaNotas) {
        this.listaNotas = listaNotas;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

}
