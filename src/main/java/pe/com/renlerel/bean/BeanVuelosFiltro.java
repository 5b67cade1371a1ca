/*
 * Holds five flight search criteria as strings: destination, date, operation, origin and flight.
 * Each starts empty rather than null, so a caller can test a criterion with isEmpty until a setter
 * stores null.
 */
package pe.com.renlerel.bean;

public class BeanVuelosFiltro {
    private String destino = "";
    private String fecha = "";
    private String operacion = "";
    private String origen = "";
    private String vuelo = "";

    public String getDestino() {
        return this.destino;
    }

    public String getFecha() {
        return this.fecha;
    }

    public String getOperacion() {
        return this.operacion;
    }

    public String getOrigen() {
        return this.origen;
    }

    public String getVuelo() {
        return this.vuelo;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setVuelo(String vuelo) {
        this.vuelo = vuelo;
    }
}
