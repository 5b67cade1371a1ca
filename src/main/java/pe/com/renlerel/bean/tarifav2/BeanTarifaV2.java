/*
 * Holds a fare response: the list of fare groups plus route data, namely total kilometres, a list
 * of kilometre values, polyline strings, a time, a distance text, and flags for nearby drivers,
 * time-based pricing and airport endpoints. Like the request bean, it is a passive holder with one
 * getter and one setter per field. Only values starts non-null, as an empty HashMap. Every list
 * and string starts null.
 */
package pe.com.renlerel.bean.tarifav2;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanHTTP;

public class BeanTarifaV2 extends BeanHTTP {

    private List<BeanTarifaGrupo> listTarifaGrupo;
    /**
     * The field name starts with a capital K, while its accessors are getKilometraje and
     * setKilometraje. Mapping done through fields sees "Kilometraje", and mapping done through
     * accessors sees "kilometraje", so renaming either side can change which name a mapper
     * matches.
     */
    private double Kilometraje;
    private List<Double> lstKilometraje;
    private List<String> lstPoly;
    /**
     * Time is numeric here but distance is a String, so distance comes as text and time does not.
     * This class fixes no unit for either.
     */
    private double tiempo;
    private String distancia;
    private boolean conductoresCercanos;
    private boolean isPorTiempo;
    private boolean isAirport;
    private boolean isAirportOrigin;
    private String overviewPolyline;
    private int editCC;
    private int tiempoMinimoReserva;
    /**
     * Because this map is created with the object, getValues returns null only after
     * setValues(null). setValues replaces the whole map rather than merging into it.
     */
    private HashMap<String, String> values = new HashMap<>();

    public String getDistancia() {
        return distancia;
    }

    public int getEditCC() {
        return editCC;
    }

    public double getKilometraje() {
        return Kilometraje;
    }

    public List<BeanTarifaGrupo> getListTarifaGrupo() {
        return listTarifaGrupo;
    }

    public List<Double> getLstKilometraje() {
        return lstKilometraje;
    }

    public List<String> getLstPoly() {
        return lstPoly;
    }

    public String getOverviewPolyline() {
        return overviewPolyline;
    }

    public double getTiempo() {
        return tiempo;
    }

    public int getTiempoMinimoReserva() {
        return tiempoMinimoReserva;
    }

    /**
     * Returns the live map, so entries put through the returned reference change this bean.
     */
    public HashMap<String, String> getValues() {
        return values;
    }

    public boolean isAirport() {
        return isAirport;
    }

    public boolean isAirportOrigin() {
        return isAirportOrigin;
    }

    public boolean isConductoresCercanos() {
        return conductoresCercanos;
    }

    public boolean isPorTiempo() {
        return isPorTiempo;
    }

    public void setAirport(boolean airport) {
        isAirport = airport;
    }

    public void setAirportOrigin(boolean airportOrigin) {
        isAirportOrigin = airportOrigin;
    }

    public void setConductoresCercanos(boolean conductoresCercanos) {
        this.conductoresCercanos = conductoresCercanos;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public void setEditCC(int editCC) {
        this.editCC = editCC;
    }

    public void setKilometraje(double kilometraje) {
        Kilometraje = kilometraje;
    }

    public void setListTarifaGrupo(List<BeanTarifaGrupo> listTarifaGrupo) {
        this.listTarifaGrupo = listTarifaGrupo;
    }

    public void setLstKilometraje(List<Double> lstKilometraje) {
        this.lstKilometraje = lstKilometraje;
    }

    public void setLstPoly(List<String> lstPoly) {
        this.lstPoly = lstPoly;
    }

    public void setOverviewPolyline(String overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }

    public void setPorTiempo(boolean porTiempo) {
        isPorTiempo = porTiempo;
    }

    public void setTiempo(double tiempo) {
        this.tiempo = tiempo;
    }

    public void setTiempoMinimoReserva(int tiempoMinimoReserva) {
        this.tiempoMinimoReserva = tiempoMinimoReserva;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
