/*
 * Holds a passenger with the ids idPasajero, idCliente, idEmpresa and idCentroCosto and the int
 * i040_Visita. The text fields are nombreCompleto, apellidoNombre, telefono and centroCosto, along
 * with idResultado and resultado. The listaPasajero field holds further BeanPasajero, so one
 * instance can also carry a list of passengers. Every field has a plain getter and setter with no
 * validation. Unset strings and the list read as null, and unset ints read as 0.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;

public class BeanPasajero {

    private int idPasajero;
    private int idCliente;
    private int i040_Visita;
    /**
     * nombreCompleto and apellidoNombre are separate fields; neither is derived from the other, so
     * both must be set if both are read.
     */
    private String nombreCompleto;
    private String resultado;
    private String apellidoNombre;
    private String telefono;
    private int idResultado;
    /**
     * centroCosto and idCentroCosto are also independent, and setting the id does not fill in the
     * text or the reverse.
     */
    private String centroCosto;
    private int idCentroCosto;
    private int idEmpresa;
    /**
     * The getter returns this same list object rather than a copy, so additions a caller makes
     * through it show up in this bean.
     */
    private ArrayList<BeanPasajero> listaPasajero;

    public String getApellidoNombre() {
        return apellidoNombre;
    }

    public String getCentroCosto() {
        return centroCosto;
    }

    public int getI040_Visita() {
        return i040_Visita;
    }

    public int getIdCentroCosto() {
        return idCentroCosto;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdPasajero() {
        return idPasajero;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public ArrayList<BeanPasajero> getListaPasajero() {
        return listaPasajero;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public String getResultado() {
        return resultado;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setApellidoNombre(String apellidoNombre) {
        this.apellidoNombre = apellidoNombre;
    }

    public void setCentroCosto(String centroCosto) {
        this.centroCosto = centroCosto;
    }

    public void setI040_Visita(int i040_Visita) {
        this.i040_Visita = i040_Visita;
    }

    public void setIdCentroCosto(int idCentroCosto) {
        this.idCentroCosto = idCentroCosto;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public void setIdPasajero(int idPasajero) {
        this.idPasajero = idPasajero;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public void setListaPasajero(ArrayList<BeanPasajero> listaPasajero) {
        this.listaPasajero = listaPasajero;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

}
