/*
 * Holds one question and its answer along with client, company, question and answer ids, a result
 * code and message, and a list of instances of its own type. Most fields are public and can be
 * used directly as well as through the accessors; only the result fields and the list are private.
 * The class adds no behaviour to SDBean beyond these accessors.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;

import pe.com.selnelia.bean.SDBean;

public class BeanCampoDinamico extends SDBean {
    public int idCliente;
    public int idEmpresa;
    public int idPregunta;
    public int idRespuesta;
    private int idResultado;
    /**
     * Self-typed list, so one instance can carry others; it stays null until setLstEncuesta is
     * called, and the getter returns the stored list itself, so changes made through it show up in
     * this bean.
     */
    private ArrayList<BeanCampoDinamico> lstEncuesta;
    /**
     * Boxed Boolean, so it starts as null, not false; unboxing it in a condition before a value is
     * set throws a NullPointerException, and the same holds for ultimaPregunta.
     */
    public Boolean obligatorio;
    public String pregunta;
    public String respuesta;
    public String tipoPregunta;
    public Boolean ultimaPregunta;
    /**
     * The only string with an initializer; pregunta, respuesta and tipoPregunta start as null.
     */
    private String resultado = "";

    public int getIdCliente() {
        return this.idCliente;
    }

    public int getIdEmpresa() {
        return this.idEmpresa;
    }

    public int getIdPregunta() {
        return this.idPregunta;
    }

    public int getIdRespuesta() {
        return this.idRespuesta;
    }

    public int getIdResultado() {
        return this.idResultado;
    }

    public ArrayList<BeanCampoDinamico> getLstEncuesta() {
        return this.lstEncuesta;
    }

    public Boolean getObligatorio() {
        return this.obligatorio;
    }

    public String getPregunta() {
        return this.pregunta;
    }

    public String getRespuesta() {
        return this.respuesta;
    }

    public String getResultado() {
        return this.resultado;
    }

    public String getTipoPregunta() {
        return this.tipoPregunta;
    }

    public Boolean getUltimaPregunta() {
        return this.ultimaPregunta;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public void setIdRespuesta(int idRespuesta) {
        this.idRespuesta = idRespuesta;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setLstEncuesta(ArrayList<BeanCampoDinamico> lstEncuesta) {
        this.lstEncuesta = lstEncuesta;
    }

    public void setObligatorio(Boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public void setRespuesta(String respuesta) {
        this.respuesta = respuesta;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public void setTipoPregunta(String tipoPregunta) {
        this.tipoPregunta = tipoPregunta;
    }

    public void setUltimaPregunta(Boolean ultimaPregunta) {
        this.ultimaPregunta = ultimaPregunta;
    }
}
