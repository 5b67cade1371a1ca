/*
 * Holds one arrival row of a shared service: destination and passenger ids, a state code, the
 * address, the passenger and driver names, and the time left as text.
 */
package pe.com.renlerel.bean;

/**
 * Arrival row of a shared service: the passenger, the address and the time left to reach it.
 */
public class BeanDetalleServicioCurso {

    private int idDestino;
    private int idPasajero;
    /**
     * State code of this arrival. This class does not interpret its values.
     */
    private int estado;
    private String direccion;
    private String nombrePasajero;
    /**
     * Can only be written: it is set through setNombreConductor and has no getter in this class.
     */
    private String nombreConductor;
    /**
     * The time left is kept as display text rather than a number, so it is stored as given and
     * nothing here calculates with it.
     */
    private String tiempo;

    public String getDireccion() {
        return direccion;
    }

    public int getEstado() {
        return estado;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public int getIdPasajero() {
        return idPasajero;
    }

    public String getNombrePasajero() {
        return nombrePasajero;
    }

    public String getTiempo() {
        return tiempo;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public void setIdPasajero(int idPasajero) {
        this.idPasajero = idPasajero;
    }

    public void setNombreConductor(String nombreConductor) {
        this.nombreConductor = nombreConductor;
    }

    public void setNombrePasajero(String nombrePasajero) {
        this.nombrePasajero = nombrePasajero;
    }

    public void setTiempo(String tiempo) {
        this.tiempo = tiempo;
    }
}
