/*
 * Mutable record of a message with the int fields idMensaje, tipoMensaje and idResultado and the
 * string fields cuerpoMensaje, idMovil, idConductor and resultado. Nothing is initialized, so the
 * strings start null and the ints start at 0.
 */
package pe.com.renlerel.bean;

public class BeanMensaje {

    private int idMensaje;
    private String cuerpoMensaje;
    private int tipoMensaje;
    /**
     * idMovil and idConductor are Strings here although the other ids are ints, so callers mapping
     * data in must convert to match.
     */
    private String idMovil;
    private String idConductor;
    private int idResultado;
    private String resultado;

    public String getCuerpoMensaje() {
        return cuerpoMensaje;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public int getIdMensaje() {
        return idMensaje;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public void setCuerpoMensaje(String cuerpoMensaje) {
        this.cuerpoMensaje = cuerpoMensaje;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdMensaje(int idMensaje) {
        this.idMensaje = idMensaje;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

}
