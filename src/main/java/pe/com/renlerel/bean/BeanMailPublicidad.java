/*
 * Mutable holder for an e-mail record: the ids idPublicidad, idServicio and idResultado, plus the
 * text fields asunto, contenido, emailDestino, nombreCompleto, remitente and resultado. There is
 * no logic, and every field is read and written through a plain getter and setter.
 */
package pe.com.renlerel.bean;

public class BeanMailPublicidad {

    /**
     * The int ids start at 0 until set, so an id that was never set cannot be told apart from a
     * real id of 0.
     */
    private int idPublicidad;
    private int idServicio;
    private int idResultado;
    /**
     * Every string starts as "", so a getter returns null only if a setter was given null.
     */
    private String asunto = "";
    private String contenido = "";
    private String emailDestino = "";
    private String nombreCompleto = "";
    private String remitente = "";
    private String resultado = "";

    public String getAsunto() {
        return asunto;
    }

    public String getContenido() {
        return contenido;
    }

    public String getEmailDestino() {
        return emailDestino;
    }

    public int getIdPublicidad() {
        return idPublicidad;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public String getRemitente() {
        return remitente;
    }

    public String getResultado() {
        return resultado;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public void setEmailDestino(String emailDestino) {
        this.emailDestino = emailDestino;
    }

    public void setIdPublicidad(int idPublicidad) {
        this.idPublicidad = idPublicidad;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public void setRemitente(String remitente) {
        this.remitente = remitente;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }


}
