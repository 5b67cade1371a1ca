/*
 * Holds one reported vehicle position: float latitud and longitud, driver state, idMovil,
 * idConductor, a date string, imei, tipoServicio, idServicio and result fields. Values are stored
 * as given through plain getters and setters. No coordinate range, date format or imei format is
 * checked.
 */
package pe.com.renlerel.bean;

public class BeanPosicionCustom {

    private int estadoConductor;
    /**
     * The coordinates are floats, not doubles; near 77 degrees a float step is about 0.0000076, so
     * digits finer than that in a value such as -77.0428123 are lost when it is stored.
     */
    private float latitud;
    private float longitud;
    /**
     * idMovil is an int here, while idConductor, dtfecha and imei are Strings.
     */
    private int idMovil;
    private String idConductor;
    /**
     * The date is kept as text and never parsed, so its format is whatever the caller supplies.
     */
    private String dtfecha;
    private String imei;
    private int idResultado;
    private String resultado;
    private String tipoServicio;
    private int idServicio;

    public String getDtfecha() {
        return dtfecha;
    }

    public int getEstadoConductor() {
        return estadoConductor;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public int getIdMovil() {
        return idMovil;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public String getImei() {
        return imei;
    }

    public float getLatitud() {
        return latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public String getResultado() {
        return resultado;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public void setEstadoConductor(int estadoConductor) {
        this.estadoConductor = estadoConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdMovil(int idMovil) {
        this.idMovil = idMovil;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }


}
