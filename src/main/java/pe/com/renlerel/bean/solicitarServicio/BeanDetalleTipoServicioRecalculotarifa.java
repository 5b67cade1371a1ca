/*
 * Carries the recalculated fare for one service type: display strings for the service name, fare,
 * discounts, detail text, promo used and USD total; passenger and luggage counts; two surcharge
 * objects; a list of fare values; a car-seat total; and availability flags. Every member is a
 * field with a plain getter and setter that performs no validation or conversion. Money values are
 * stored as strings, except lstTarifas and totalCarSeat, which are numeric.
 */
package pe.com.renlerel.bean.solicitarServicio;

import java.util.List;

import pe.com.selnelia.bean.SDBean;
import pe.com.renlerel.bean.BeanRecargoHorario;

public class BeanDetalleTipoServicioRecalculotarifa extends SDBean {

    private BeanDetalleTipoServicioInformacion informacion;
    /**
     * recargo and recargoReserva share a type but are separate fields, each null until its setter
     * is called.
     */
    private BeanRecargoHorario recargo;
    private BeanRecargoHorario recargoReserva;
    private String detalle;
    private String descuento;
    private String dsctoAeropuerto;
    private String idConductorScanner;
    private String nomServicio;
    private String promoUsada;
    private String tarifa;
    private String totalServicioDolares;

    /**
     * These int fields read 0 until they are set, so 0 cannot be told apart from a value that was
     * never provided.
     */
    private int idTipoServicio;
    private int numMaletas;
    private int numPasajeros;

    /**
     * The accessors are isNoDisponible and setNoDisponible, so the bean property is named
     * noDisponible while the field is named isNoDisponible; any name-based mapping has to match
     * whichever of the two names it reads.
     */
    private boolean isNoDisponible;
    private boolean showDetalle;

    /**
     * Null until set; the getter returns this same reference, so changes made by callers are
     * visible here.
     */
    private List<Double> lstTarifas;

    /**
     * Reads 0.0 until it is set.
     */
    private double totalCarSeat;

    public BeanDetalleTipoServicioRecalculotarifa() {
    }

    public String getDescuento() {
        return descuento;
    }

    public String getDetalle() {
        return detalle;
    }

    public String getDsctoAeropuerto() {
        return dsctoAeropuerto;
    }

    public String getIdConductorScanner() {
        return idConductorScanner;
    }

    public int getIdTipoServicio() {
        return idTipoServicio;
    }

    public BeanDetalleTipoServicioInformacion getInformacion() {
        return informacion;
    }

    public List<Double> getLstTarifas() {
        return lstTarifas;
    }

    public String getNomServicio() {
        return nomServicio;
    }

    public int getNumMaletas() {
        return numMaletas;
    }

    public int getNumPasajeros() {
        return numPasajeros;
    }

    public String getPromoUsada() {
        return promoUsada;
    }

    public BeanRecargoHorario getRecargo() {
        return recargo;
    }

    public BeanRecargoHorario getRecargoReserva() {
        return recargoReserva;
    }

    public String getTarifa() {
        return tarifa;
    }

    public double getTotalCarSeat() {
        return totalCarSeat;
    }

    /**
     * The USD total is returned exactly as it was stored, with no parsing or formatting.
     */
    public String getTotalServicioDolares() {
        return totalServicioDolares;
    }

    public boolean isNoDisponible() {
        return isNoDisponible;
    }

    public boolean isShowDetalle() {
        return showDetalle;
    }

    public void setDescuento(String descuento) {
        this.descuento = descuento;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public void setDsctoAeropuerto(String dsctoAeropuerto) {
        this.dsctoAeropuerto = dsctoAeropuerto;
    }

    public void setIdConductorScanner(String idConductorScanner) {
        this.idConductorScanner = idConductorScanner;
    }

    public void setIdTipoServicio(int idTipoServicio) {
        this.idTipoServicio = idTipoServicio;
    }

    public void setInformacion(BeanDetalleTipoServicioInformacion informacion) {
        this.informacion = informacion;
    }

    public void setLstTarifas(List<Double> lstTarifas) {
        this.lstTarifas = lstTarifas;
    }

    public void setNoDisponible(boolean noDisponible) {
        isNoDisponible = noDisponible;
    }

    public void setNomServicio(String nomServicio) {
        this.nomServicio = nomServicio;
    }

    public void setNumMaletas(int numMaletas) {
        this.numMaletas = numMaletas;
    }

    public void setNumPasajeros(int numPasajeros) {
        this.numPasajeros = numPasajeros;
    }

    public void setPromoUsada(String promoUsada) {
        this.promoUsada = promoUsada;
    }

    public void setRecargo(BeanRecargoHorario recargo) {
        this.recargo = recargo;
    }

    public void setRecargoReserva(BeanRecargoHorario recargoReserva) {
        this.recargoReserva = recargoReserva;
    }

    public void setShowDetalle(boolean showDetalle) {
        this.showDetalle = showDetalle;
    }

    public void setTarifa(String tarifa) {
        this.tarifa = tarifa;
    }

    public void setTotalCarSeat(double totalCarSeat) {
        this.totalCarSeat = totalCarSeat;
    }

    public void setTotalServicioDolares(String totalServicioDolares) {
        this.totalServicioDolares = totalServicioDolares;
    }
}
