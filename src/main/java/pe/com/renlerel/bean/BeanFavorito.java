/*
 * Holds one saved trip entry for a client. Each entry has an origin and a destination, each with a
 * name, description, latitude and longitude, plus several flags, a label and a type code. Every
 * getter returns its field and every setter overwrites it with no validation. The bean keeps no
 * rule that links one field to another.
 */
package pe.com.renlerel.bean;

import java.util.concurrent.atomic.AtomicInteger;

public class BeanFavorito {

    /**
     * A new AtomicInteger is built for each instance and starts at 0, so getAndIncrement returns 0
     * here. Every fresh bean therefore begins with id 0 until setIdClienteFavorito assigns one,
     * and no counter is shared between instances.
     */
    private int idClienteFavorito = new AtomicInteger().getAndIncrement();
    private int idCliente = 0;
    /**
     * Text fields start as empty strings rather than null, so a bean that was never filled returns
     * "" from its name and description getters. A setter can still store null.
     */
    private String nombreOrigen = "";
    private String descripcionOrigen = "";
    /**
     * Coordinates default to 0, so an unset point reads back as latitude 0, longitude 0 rather
     * than as missing.
     */
    private double latitudOrigen = 0;
    private double longitudOrigen = 0;

    private String nombreDestino = "";
    private String descripcionDestino = "";
    private double latitudDestino = 0;
    private double longitudDestino = 0;
    private boolean estado = false;
    private boolean isReciente = false;
    private boolean ruta = false;
    /**
     * Unlike the other flags, which start false, this one starts true, so a new bean reports
     * isFavorito() as true until setFavorito(false) is called.
     */
    private boolean isFavorito = true;
    private String nombreFavorito = "";
    private String referenciaDireccionOrigen = "";
    private int tipoFavorito = 0;

    public String getDescripcionDestino() {
        return descripcionDestino;
    }

    public String getDescripcionOrigen() {
        return descripcionOrigen;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdClienteFavorito() {
        return idClienteFavorito;
    }

    public double getLatitudDestino() {
        return latitudDestino;
    }

    public double getLatitudOrigen() {
        return latitudOrigen;
    }

    public double getLongitudDestino() {
        return longitudDestino;
    }

    public double getLongitudOrigen() {
        return longitudOrigen;
    }

    public String getNombreDestino() {
        return nombreDestino;
    }

    public String getNombreFavorito() {
        return nombreFavorito;
    }

    public String getNombreOrigen() {
        return nombreOrigen;
    }

    public String getReferenciaDireccionOrigen() {
        return referenciaDireccionOrigen;
    }

    public int getTipoFavorito() {
        return tipoFavorito;
    }

    public boolean isEstado() {
        return estado;
    }

    public boolean isFavorito() {
        return isFavorito;
    }

    public boolean isReciente() {
        return isReciente;
    }

    public boolean isRuta() {
        return ruta;
    }

    public void setDescripcionDestino(String descripcionDestino) {
        this.descripcionDestino = descripcionDestino;
    }

    public void setDescripcionOrigen(String descripcionOrigen) {
        this.descripcionOrigen = descripcionOrigen;
    }

    public void setEstado(boolean estado) {
        this.estado = estado;
    }

    /**
     * The setter drops the "is" prefix of the field, giving the accessor pair
     * isFavorito/setFavorito; setReciente follows the same pattern.
     */
    public void setFavorito(boolean isFavorito) {
        this.isFavorito = isFavorito;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdClienteFavorito(int idClienteFavorito) {
        this.idClienteFavorito = idClienteFavorito;
    }

    public void setLatitudDestino(double latitudDestino) {
        this.latitudDestino = latitudDestino;
    }

    public void setLatitudOrigen(double latitudOrigen) {
        this.latitudOrigen = latitudOrigen;
    }

    public void setLongitudDestino(double longitudDestino) {
        this.longitudDestino = longitudDestino;
    }

    public void setLongitudOrigen(double longitudOrigen) {
        this.longitudOrigen = longitudOrigen;
    }

    public void setNombreDestino(String nombreDestino) {
        this.nombreDestino = nombreDestino;
    }

    public void setNombreFavorito(String nombreFavorito) {
        this.nombreFavorito = nombreFavorito;
    }

    public void setNombreOrigen(String nombreOrigen) {
        this.nombreOrigen = nombreOrigen;
    }

    public void setReciente(boolean isReciente) {
        this.isReciente = isReciente;
    }

    public void setReferenciaDireccionOrigen(String referenciaDireccionOrigen) {
        this.referenciaDireccionOrigen = referenciaDireccionOrigen;
    }

    public void setRuta(boolean ruta) {
        this.ruta = ruta;
    }

    public void setTipoFavorito(int tipoFavorito) {
        this.tipoFavorito = tipoFavorito;
    }

    @Override
    public String toString() {
        // Concatenating with an empty string turns the boolean into text. The result is only
        // "true" or "false" from the ruta flag, with none of the other fields.
        return "" + isRuta();
    }

}
