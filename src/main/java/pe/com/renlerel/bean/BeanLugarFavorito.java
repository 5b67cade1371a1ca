/*
 * Holds one saved favorite place of a client: its id, the owner's id, coordinates, address,
 * number, name and an origin reference text, all read-only.
 */
package pe.com.renlerel.bean;

/**
 * A favorite place of the client from the master data.
 */
public class BeanLugarFavorito {

    private int idLugarFavorito;
    private int idCliente;
    private double latitud;
    private double longitud;
    private String direccion;
    /**
     * The street number is kept as text, separate from direccion.
     */
    private String numero;
    private String nombre;
    /**
     * Reference text for the place as an origin, stored as given.
     */
    private String refOrigen;

    public String getDireccion() {
        return direccion;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdLugarFavorito() {
        return idLugarFavorito;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getNombre() {
        return nombre;
    }

    public String getNumero() {
        return numero;
    }

    public String getRefOrigen() {
        return refOrigen;
    }
}
