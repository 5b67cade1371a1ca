/*
 * Holds a promotion: the ids idPromocion, idEmpresa and idCliente, plus nombre, descripcion, start
 * and end dates, imagen and urlPromocion. The constructor sets every string to "", so a fresh
 * instance returns "" from each text getter and 0 from each id getter. Setters store values as
 * given with no checks.
 */
package pe.com.renlerel.bean;

public class BeanPromocionDet {

    private int idPromocion;
    private int idEmpresa;
    private int idCliente;
    private String nombre;
    private String descripcion;
    /**
     * Both dates are plain strings that are never parsed, so nothing checks that dtfechaFin falls
     * after dtfechaInicio or that either is a valid date.
     */
    private String dtfechaInicio;
    private String dtfechaFin;
    private String imagen;
    private String urlPromocion;

    /**
     * The ids are not set here and keep Java's default of 0.
     */
    public BeanPromocionDet() {
        dtfechaFin = "";
        dtfechaInicio = "";
        imagen = "";
        nombre = "";
        descripcion = "";
        urlPromocion = "";
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDtfechaFin() {
        return dtfechaFin;
    }

    public String getDtfechaInicio() {
        return dtfechaInicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdPromocion() {
        return idPromocion;
    }

    public String getImagen() {
        return imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUrlPromocion() {
        return urlPromocion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDtfechaFin(String dtfechaFin) {
        this.dtfechaFin = dtfechaFin;
    }

    public void setDtfechaInicio(String dtfechaInicio) {
        this.dtfechaInicio = dtfechaInicio;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdPromocion(int idPromocion) {
        this.idPromocion = idPromocion;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Stored as given; nothing here checks that the value is a well-formed URL.
     */
    public void setUrlPromocion(String urlPromocion) {
        this.urlPromocion = urlPromocion;
    }

}
