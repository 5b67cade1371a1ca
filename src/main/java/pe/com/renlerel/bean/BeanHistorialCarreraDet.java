/*
 * Describes one past service in detail: addresses, driver and vehicle data, ratings, fare
 * components and totals, payment and customer flags, destination lists and an optional
 * BeanPromocion. Every accessor reads or writes one field with no checks, and no amount is
 * computed here. Totals such as totalServicio and totalConDescuento hold whatever a caller stored
 * and stay independent of descuento, peaje or the other charges.
 */
package pe.com.renlerel.bean;

import java.util.List;

import pe.com.selnelia.bean.SDBean;
import pe.com.renlerel.bean.promocion.BeanPromocion;

public class BeanHistorialCarreraDet extends SDBean {
    private String centroCostroCodigo;
    private String comentario;
    /**
     * currencySymbol and symbolMoney are two separate text fields, so setting one leaves the other
     * unchanged.
     */
    private String currencySymbol;
    private double descuento;
    private String dirDestino;
    private String dirOrigen;
    private double dsctoAeropuerto;
    /**
     * The service date is kept as text and never parsed here, so its format is whatever the caller
     * supplied.
     */
    private String dtfechaServicio;
    private int estadoReserva;
    private int estadoServicio;
    /**
     * formaCalculo is text with no effect inside this class, and no total here is computed from
     * it.
     */
    private String formaCalculo;
    private String grupo;
    /**
     * Driver and vehicle ids are strings while idServicio and idTipoServicio are ints, so callers
     * convert as needed.
     */
    private String idConductor;
    private String idMovil;
    private String vehiculoMarca;
    private String vehiculoModelo;
    private int idServicio;
    private int idTipoServicio;
    private String pasajero;
    private double parqueo;
    private String placaMovil;
    private double propina;
    /**
     * Ratings are stored as doubles with no range check, so any value, such as 4.5 or a negative
     * number, is kept.
     */
    private double ratingConductor;
    private double ratingServicio;
    private double recargoHorario;
    /**
     * tieneRecargo is its own flag and is not derived from recargoHorario or recargoReserva, so a
     * bean can carry a surcharge amount while the flag is false.
     */
    private boolean tieneRecargo;
    private double recargoReserva;
    private double peaje;
    private String nombreConductor;
    private String symbolMoney;
    /**
     * Fare parts (base, waiting, car seat, other, parking, toll and tip) are independent doubles.
     * For example, setting tarifaBase to 10 and peaje to 2 leaves totalServicio at 0 until it is
     * set itself.
     */
    private double tarifaBase;
    private double totalCarSeat;
    private double totalEspera;
    private double totalOtro;
    private double totalServicio;
    private String tipoVehiculo;
    private String tiempoMinimoEdicion;
    /**
     * totalServicioDolares is stored apart from totalServicio and is not converted from it.
     */
    private double totalServicioDolares;
    private String tipoServicio;
    private String urlPreview;
    private double totalConDescuento;
    private boolean calificado;
    /**
     * numAsientoNino is an int count kept separate from the totalCarSeat amount.
     */
    private int numAsientoNino;
    /**
     * The capitalized field is reached through getListDestino/setListDestino. ListDestino,
     * listHistorialCarrera and destinos are three separate lists of BeanDestinoServicio, each set
     * on its own.
     */
    private List<BeanDestinoServicio> ListDestino;
    private List<BeanDestinoServicio> listHistorialCarrera;
    /**
     * promocion starts null, so getPromocion returns null for a service stored without one.
     */
    private BeanPromocion promocion;
    /**
     * isPool is an int, but its getter returns double, so a stored 1 reads back as 1.0.
     */
    private int isPool;
    /**
     * Boolean fields whose names start with "is" use setters without that prefix, such as
     * setClienteColectivo and setPorTiempo, while the int isPool keeps it in setIsPool.
     */
    private boolean isClienteColectivo;
    private List<BeanDestinoServicio> destinos;
    private boolean anticipadoalmomento;
    private boolean isPorTiempo;
    /**
     * tipoPago is a plain int code with no range check, and the setter stores any value.
     */
    private int tipoPago;
    private boolean tipoCliente;
    /**
     * This is the only field with an initializer: it starts as "", whereas every other object
     * field starts null, the numbers at 0 and the flags false.
     */
    private String stringFlagPagoVisa="";

    public int getNumAsientoNino() {
        return numAsientoNino;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<BeanDestinoServicio> getDestinos() {
        return destinos;
    }

    public boolean isAnticipadoalmomento() {
        return anticipadoalmomento;
    }

    public boolean isPorTiempo() {
        return isPorTiempo;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public boolean isTipoCliente() {
        return tipoCliente;
    }

    public String getStringFlagPagoVisa() {
        return stringFlagPagoVisa;
    }

    public void setStringFlagPagoVisa(String stringFlagPagoVisa) {
        this.stringFlagPagoVisa = stringFlagPagoVisa;
    }

    public void setDestinos(List<BeanDestinoServicio> destinos) {
        this.destinos = destinos;
    }

    public void setAnticipadoalmomento(boolean anticipadoalmomento) {
        this.anticipadoalmomento = anticipadoalmomento;
    }

    /**
     * The parameter name differs from the field, so the plain assignment without this reaches the
     * field.
     */
    public void setPorTiempo(boolean porTiempo) {
        isPorTiempo = porTiempo;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public void setTipoCliente(boolean tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    /**
     * Widens the int field to double on return. A caller comparing with an int, as in getIsPool()
     * == 1, still matches because 1 widens to 1.0.
     */
    public double getIsPool() {
        return isPool;
    }

    public void setIsPool(int isPool) {
        this.isPool = isPool;
    }

    public boolean isClienteColectivo() {
        return isClienteColectivo;
    }

    public void setClienteColectivo(boolean clienteColectivo) {
        isClienteColectivo = clienteColectivo;
    }

    /**
     * Stores the given list by reference under the capitalized field.
     */
    public void setListDestino(List<BeanDestinoServicio> listDestino) {
        ListDestino = listDestino;
    }

    public List<BeanDestinoServicio> getListDestino() {
        return ListDestino;
    }

    public void setPromocion(BeanPromocion promocion) {
        this.promocion = promocion;
    }

    public BeanPromocion getPromocion() {
        return promocion;
    }

    public String getFormaCalculo() {
        return formaCalculo;
    }

    public void setFormaCalculo(String formaCalculo) {
        this.formaCalculo = formaCalculo;
    }

    /**
     * The getter for calificado sits here while its setter is near the end of the class. Both
     * touch the same field, which defaults to false.
     */
    public boolean isCalificado() {
        return calificado;
    }

    public void setNumAsientoNino(int numAsientoNino) {
        this.numAsientoNino = numAsientoNino;
    }

    public String getCentroCostroCodigo() {
        return centroCostroCodigo;
    }

    public void setCentroCostroCodigo(String centroCostroCodigo) {
        this.centroCostroCodigo = centroCostroCodigo;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public double getDsctoAeropuerto() {
        return dsctoAeropuerto;
    }

    public void setDsctoAeropuerto(double dsctoAeropuerto) {
        this.dsctoAeropuerto = dsctoAeropuerto;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public int getEstadoReserva() {
        return estadoReserva;
    }

    public void setEstadoReserva(int estadoReserva) {
        this.estadoReserva = estadoReserva;
    }

    public int getEstadoServicio() {
        return estadoServicio;
    }

    public void setEstadoServicio(int estadoServicio) {
        this.estadoServicio = estadoServicio;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public String getVehiculoMarca() {
        return vehiculoMarca;
    }

    public void setVehiculoMarca(String vehiculoMarca) {
        this.vehiculoMarca = vehiculoMarca;
    }

    public String getVehiculoModelo() {
        return vehiculoModelo;
    }

    public void setVehiculoModelo(String vehiculoModelo) {
        this.vehiculoModelo = vehiculoModelo;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdTipoServicio() {
        return idTipoServicio;
    }

    public void setIdTipoServicio(int idTipoServicio) {
        this.idTipoServicio = idTipoServicio;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public double getParqueo() {
        return parqueo;
    }

    public void setParqueo(double parqueo) {
        this.parqueo = parqueo;
    }

    public String getPlacaMovil() {
        return placaMovil;
    }

    public void setPlacaMovil(String placaMovil) {
        this.placaMovil = placaMovil;
    }

    public double getPropina() {
        return propina;
    }

    public void setPropina(double propina) {
        this.propina = propina;
    }

    public double getRatingConductor() {
        return ratingConductor;
    }

    public void setRatingConductor(double ratingConductor) {
        this.ratingConductor = ratingConductor;
    }

    public double getRatingServicio() {
        return ratingServicio;
    }

    public void setRatingServicio(double ratingServicio) {
        this.ratingServicio = ratingServicio;
    }

    public double getRecargoHorario() {
        return recargoHorario;
    }

    public void setRecargoHorario(double recargoHorario) {
        this.recargoHorario = recargoHorario;
    }

    public double getRecargoReserva() {
        return recargoReserva;
    }

    public void setRecargoReserva(double recargoReserva) {
        this.recargoReserva = recargoReserva;
    }

    public double getPeaje() {
        return peaje;
    }

    public void setPeaje(double peaje) {
        this.peaje = peaje;
    }

    public String getNombreConductor() {
        return nombreConductor;
    }

    public void setNombreConductor(String nombreConductor) {
        this.nombreConductor = nombreConductor;
    }

    public String getSymbolMoney() {
        return symbolMoney;
    }

    public void setSymbolMoney(String symbolMoney) {
        this.symbolMoney = symbolMoney;
    }

    public double getTarifaBase() {
        return tarifaBase;
    }

    public void setTarifaBase(double tarifaBase) {
        this.tarifaBase = tarifaBase;
    }

    public String getTiempoMinimoEdicion() {
        return tiempoMinimoEdicion;
    }

    public void setTiempoMinimoEdicion(String tiempoMinimoEdicion) {
        this.tiempoMinimoEdicion = tiempoMinimoEdicion;
    }

    public double getTotalCarSeat() {

        return totalCarSeat;
    }

    public void setTotalCarSeat(double totalCarSeat) {
        this.totalCarSeat = totalCarSeat;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public void setTotalEspera(double totalEspera) {
        this.totalEspera = totalEspera;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }

    public double getTotalServicioDolares() {
        return totalServicioDolares;
    }

    public void setTotalServicioDolares(double totalServicioDolares) {
        this.totalServicioDolares = totalServicioDolares;
    }

    public boolean isTieneRecargo() {
        return tieneRecargo;
    }

    public void setTieneRecargo(boolean tieneRecargo) {
        this.tieneRecargo = tieneRecargo;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public String getTipoVehiculo() {
        return tipoVehiculo;
    }

    public void setTipoVehiculo(String tipoVehiculo) {
        this.tipoVehiculo = tipoVehiculo;
    }

    public String getUrlPreview() {
        return urlPreview;
    }

    public void setUrlPreview(String urlPreview) {
        this.urlPreview = urlPreview;
    }

    /**
     * Returns the stored discounted total as is, without recomputing it from totalServicio minus
     * descuento. With totalServicio 50 and descuento 5, it still reads 0 until set.
     */
    public double getTotalConDescuento() {
        return totalConDescuento;
    }

    public void setTotalConDescuento(double totalConDescuento) {
        this.totalConDescuento = totalConDescuento;
    }

    public void setCalificado(boolean calificado) {
        this.calificado = calificado;
    }

    /**
     * This list holds BeanDestinoServicio entries, while BeanHistorialCarrera's list of the same
     * name holds BeanHistorialCarreraDet.
     */
    public void setListHistorialCarrera(List<BeanDestinoServicio> listHistorialCarrera) {
        this.listHistorialCarrera = listHistorialCarrera;
    }

    public List<BeanDestinoServicio> getListHistorialCarrera() {
        return listHistorialCarrera;
    }

}
