/*
 * Pairs a result code and result text with an object list, a string-to-string map, a single string
 * value and an optional BeanServicioEnCurso. The class extends SDBean and is Serializable.
 */
package pe.com.renlerel.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.SDBean;

public class BeanGeneric extends SDBean implements Serializable {

    /**
     * value and servicio have no initializer and start null, while resultado starts as "" and
     * idResultado at 0.
     */
    private String value;
    private int idResultado = 0;
    private List<Object> list = new ArrayList<>();
    private String resultado = "";
    private BeanServicioEnCurso servicio;
    private HashMap<String, String> values = new HashMap<>();


    /**
     * Replaces the collections the field initializers already made with new empty ones, so each
     * instance still starts with its own empty list and map. Only the setters can later swap in
     * another instance or null.
     */
    public BeanGeneric() {
        this.list = new ArrayList<>();
        this.values = new HashMap<>();
    }

    public int getIdResultado() {
        return idResultado;
    }

    public List<Object> getList() {
        return list;
    }

    public String getResultado() {
        return resultado;
    }

    public BeanServicioEnCurso getServicio() {
        return servicio;
    }

    public String getValue() {
        return value;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    /**
     * The given list is stored by reference, so a caller's later changes to it appear here.
     */
    public void setList(List<Object> list) {
        this.list = list;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public void setServicio(BeanServicioEnCurso servicio) {
        this.servicio = servicio;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }

}
