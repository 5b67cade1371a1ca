/*
 * Holds a service in progress: route, state, payment type, driver and vehicle, and the breakdown
 * of totals. Most fields are read through getters; flagEstado is the only one with a setter.
 * copiarValores fills part of the object from the requested service and the accepting driver.
 * Fields it leaves alone, such as idCliente, the driver position, rating, colour and the waiting,
 * parking and toll totals, keep their defaults of 0, 0.0, false or null.
 */
package pe.com.renlerel.bean;

import android.content.Context;
import java.util.List;
import pe.com.renlerel.bean.conductor.BeanConductor;
import pe.com.selnelia.bean.SDBean;

/**
 * The service in progress as the server reports it: route, state, driver and vehicle, and totals.
 */
public class BeanServicioEnCurso extends SDBean {

    private int idServicio;
    /** The client who booked the service. */
    private int idCliente;
    /**
     * State code of the service. setFlagEstado lets the state change without rebuilding the
     * object.
     */
    private int flagEstado;
    private int idTipoPago;
    private int tipoServicio;
    private int idDestino;
    /**
     * The pool marker is an int, not a boolean, and is returned as stored.
     */
    private int isPool;
    private int tiempoCortesia;
    /**
     * The service date is text, copied unchanged by copiarValores.
     */
    private String dtfechaServicio;
    private String dirOrigen;
    private String dirDestino;
    private double origenLatitud;
    private double origenLongitud;
    private double destinoLatitud;
    private double destinoLongitud;
    /**
     * Driver position. copiarValores leaves it at 0.0, so a freshly copied object has no driver
     * location.
     */
    private double latitudConductor;
    private double distancia;
    /**
     * Time left and arrival hour are kept as text and are not parsed here.
     */
    private String tiempo;
    private String horaLlegada;
    private int i007_modoReserva;
    private double longitudConductor;
    /**
     * Point where the driver ends the service he is on before this one (state 16).
     */
    private BeanPunto servicioXTerminar;
    /**
     * There are two destination lists: beanDestinoList holds full legs with passengers and is the
     * one copiarValores fills; listBeanDestino holds plain destinations.
     */
    private List<BeanDestinoServicio> beanDestinoList;
    private List<BeanDestino> listBeanDestino;
    private String idConductor;
    private String idMovil;
    private String nombreCompleto;
    private String celular;
    private String placa;
    private String color;
    private String tipovehiculo;
    private String grupo;
    /**
     * Driver rating. copiarValores does not set it, so it stays at 0.0 after a copy.
     */
    private double rating;
    /**
     * Driver object. copiarValores replaces it with a new BeanConductor that holds only the name,
     * dropping any earlier one.
     */
    private BeanConductor conductor;
    private boolean anticipadoalmomento;
    private boolean factura;
    private boolean isPorTiempo;
    private double monto;
    /**
     * The total in local currency and in dollars; copiarValores copies both from BeanServicioDet.
     */
    private double totalServicio;
    private double totalServicioDolares;
    /**
     * Amount to pay. copiarValores takes it from the fare total (getTotalTarifa), not from
     * totalServicio.
     */
    private double totalPagar;
    private double dsctoAeropuerto;
    private double recargoReservaHorario;
    private double totalCarseat;
    private double totalEspera;
    /**
     * Waiting time in minutes as text, kept beside totalEspera, which is an amount.
     */
    private String totalMinutosEspera;
    private double totalExtras;
    private double totalOtro;
    private double totalParqueo;
    private double totalPeaje;

    public List<BeanDestinoServicio> getBeanDestinoList() {
        return beanDestinoList;
    }

    public String getCelular() {
        return celular;
    }

    public String getColor() {
        return color;
    }

    public BeanConductor getConductor() {
        return conductor;
    }

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public double getDistancia() {
        return distancia;
    }

    public double getDsctoAeropuerto() {
        return dsctoAeropuerto;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public int getFlagEstado() {
        return flagEstado;
    }

    public String getGrupo() {
        return grupo;
    }

    public String getHoraLlegada() {
        return horaLlegada;
    }

    public int getI007_modoReserva() {
        return i007_modoReserva;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public int getIsPool() {
        return isPool;
    }

    public double getLatitudConductor() {
        return latitudConductor;
    }

    public List<BeanDestino> getListBeanDestino() {
        return listBeanDestino;
    }

    public double getLongitudConductor() {
        return longitudConductor;
    }

    public double getMonto() {
        return monto;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public double getOrigenLatitud() {
        return origenLatitud;
    }

    public double getOrigenLongitud() {
        return origenLongitud;
    }

    public String getPlaca() {
        return placa;
    }

    public double getRating() {
        return rating;
    }

    public double getRecargoReservaHorario() {
        return recargoReservaHorario;
    }

    public BeanPunto getServicioXTerminar() {
        return servicioXTerminar;
    }

    public String getTiempo() {
        return tiempo;
    }

    public int getTiempoCortesia() {
        return tiempoCortesia;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public String getTipovehiculo() {
        return tipovehiculo;
    }

    public double getTotalCarseat() {
        return totalCarseat;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public double getTotalExtras() {
        return totalExtras;
    }

    public String getTotalMinutosEspera() {
        return totalMinutosEspera;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public double getTotalPagar() {
        return totalPagar;
    }

    public double getTotalParqueo() {
        return totalParqueo;
    }

    public double getTotalPeaje() {
        return totalPeaje;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public double getTotalServicioDolares() {
        return totalServicioDolares;
    }

    public boolean isAnticipadoalmomento() {
        return anticipadoalmomento;
    }

    public boolean isFactura() {
        return factura;
    }

    public boolean isPorTiempo() {
        return isPorTiempo;
    }

    public void setFlagEstado(int flagEstado) {
        this.flagEstado = flagEstado;
    }

    /**
     * Builds the in-progress service from the requested service and the driver who accepted it:
     * route, payment and totals come from servicioDet, driver and vehicle from rptaServicio.
     */
    public void copiarValores(Context context, BeanRptaServicio rptaServicio, BeanServicioDet servicioDet) {
        // Both arguments are used directly, so a null servicioDet or rptaServicio throws a
        // NullPointerException. Fields are copied one by one, so a field added to either class is
        // only carried over once it is also added here.
        this.idServicio = servicioDet.getIdServicio();
        this.tipoServicio = servicioDet.getTipoServicio();
        this.idTipoPago = servicioDet.getIdTipoPago();
        this.dtfechaServicio = servicioDet.getDtfechaServicio();
        this.dirOrigen = servicioDet.getDirOrigen();
        this.dirDestino = servicioDet.getDirDestino();
        this.origenLatitud = servicioDet.getOrigenLatitud();
        this.origenLongitud = servicioDet.getOrigenLongitud();
        this.destinoLatitud = servicioDet.getDestinoLatitud();
        this.destinoLongitud = servicioDet.getDestinoLongitud();
        this.idDestino = servicioDet.getIdDestino();
        // Takes whatever getListDestino returns, including null. This method makes no copy of the
        // list.
        this.beanDestinoList = servicioDet.getListDestino();
        // totalPagar takes the fare total, while totalServicio and its dollar form take their own
        // values, so the three amounts can differ.
        this.totalPagar = servicioDet.getTotalTarifa();
        this.totalServicio = servicioDet.getTotalServicio();
        this.totalServicioDolares = servicioDet.getTotalServicioDolares();
        this.dsctoAeropuerto = servicioDet.getDsctoAeropuerto();
        this.totalCarseat = servicioDet.getTotalCarSeat();
        // The requested service's isAnticipada flag becomes anticipadoalmomento.
        this.anticipadoalmomento = servicioDet.isAnticipada();
        this.factura = servicioDet.isFactura();
        this.isPorTiempo = servicioDet.isPorTiempo();

        // Driver and vehicle data come from the acceptance reply. grupo, celular, color,
        // tipovehiculo and rating are left as they were.
        this.idConductor = rptaServicio.getIdConductor();
        this.idMovil = rptaServicio.getIdMovil();
        this.nombreCompleto = rptaServicio.getNombreCompleto();
        this.placa = rptaServicio.getPlaca();
        // Each call creates a new BeanConductor, so repeated calls never share one driver object.
        // Only its name is filled.
        this.conductor = new BeanConductor();
        this.conductor.setNombre(rptaServicio.getNombreCompleto());
    }
}
