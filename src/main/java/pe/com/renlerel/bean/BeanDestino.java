/*
 * Holds a destination address with its latitude and longitude; the class declares only getters,
 * with no setters and no constructor.
 */
package pe.com.renlerel.bean;

/**
 * A destination of a finished service.
 */
public class BeanDestino {

    private String dirDestino;
    private double destinoLat;
    private double destinoLong;

    public double getDestinoLat() {
        return destinoLat;
    }

    public double getDestinoLong() {
        return destinoLong;
    }

    public String getDirDestino() {
        return dirDestino;
    }
}
