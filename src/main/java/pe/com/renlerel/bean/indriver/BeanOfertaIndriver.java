package pe.com.renlerel.bean.indriver;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * A mutable bean that extends BeanHTTP, and each of its fields has one plain getter and one plain
 * setter, with no validation and no derived values. String fields start as empty strings, while
 * numbers and flags start at the Java defaults, so a new instance reads "", 0, 0.0 or false until
 * a setter runs.
 */
public class BeanOfertaIndriver extends BeanHTTP {
    /**
     * The boolean fields, this one and maleteraAmplia, default to false and are read through
     * getters that start with "is" instead of "get".
     */
    private boolean aireAcondicionado;
    private int cantidadServicio;
    /**
     * String fields start as "", so their getters return an empty string until set. The setters
     * store whatever they receive, so passing null makes the getter return null.
     */
    private String codCliente = "";
    private String color = "";
    private String currencySymbol = "";
    /**
     * distancia is a double here, but BeanMetrajePuntosResponse keeps its distancia as a String,
     * so copying a value between the two needs a conversion.
     */
    private double distancia;
    private String distrito = "";
    private String estado = "";
    private int estadoServicio;
    /**
     * fechaFabricacion is a plain int, not a date type, so the setter accepts any value as it is.
     */
    private int fechaFabricacion;
    private int formaCalculo;
    /**
     * idConductor and idMovil are text ids, while idDestino, idServicio and idServicioOferta are
     * ints, the same three int ids that BeanAsignarPorOferta carries.
     */
    private String idConductor = "";
    private int idDestino;
    private String idMovil = "";
    private int idServicio;
    private int idServicioOferta;
    private String IsoCountryCode = "";
    /**
     * latitudConductor and longitudConductor are stored as given, with no range check.
     */
    private double latitudConductor;
    private double longitudConductor;
    private boolean maleteraAmplia;
    /**
     * montocondescuento, tarifaInicial and tarifaOfertada are plain doubles with no rounding, so
     * any arithmetic on them is binary floating point.
     */
    private double montocondescuento;
    private String nombreCompleto = "";
    private String placa = "";
    /**
     * The setter puts no bounds on rating.
     */
    private double rating;
    private double tarifaInicial;
    private double tarifaOfertada;
    private String telefonoMovil = "";
    /**
     * tiempo, tiempoExpiracion and tInicio are ints that default to 0, and nothing here attaches a
     * unit to them.
     */
    private int tiempo;
    private int tiempoExpiracion;
    /**
     * The accessors are gettInicio and settInicio, which keep the field's lower-case t after the
     * get or set prefix.
     */
    private int tInicio;
    private String tipovehiculo = "";

    public int getCantidadServicio() {
        return this.cantidadServicio;
    }

    public String getCodCliente() {
        return this.codCliente;
    }

    public String getColor() {
        return this.color;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public double getDistancia() {
        return this.distancia;
    }

    public String getDistrito() {
        return this.distrito;
    }

    public String getEstado() {
        return this.estado;
    }

    public int getEstadoServicio() {
        return this.estadoServicio;
    }

    public int getFechaFabricacion() {
        return this.fechaFabricacion;
    }

    public int getFormaCalculo() {
        return this.formaCalculo;
    }

    public String getIdConductor() {
        return this.idConductor;
    }

    public int getIdDestino() {
        return this.idDestino;
    }

    public String getIdMovil() {
        return this.idMovil;
    }

    public int getIdServicio() {
        return this.idServicio;
    }

    public int getIdServicioOferta() {
        return this.idServicioOferta;
    }

    public String getIsoCountryCode() {
        return this.IsoCountryCode;
    }

    public double getLatitudConductor() {
        return this.latitudConductor;
    }

    public double getLongitudConductor() {
        return this.longitudConductor;
    }

    public double getMontocondescuento() {
        return this.montocondescuento;
    }

    public String getNombreCompleto() {
        return this.nombreCompleto;
    }

    public String getPlaca() {
        return this.placa;
    }

    public double getRating() {
        return this.rating;
    }

    public double getTarifaInicial() {
        return this.tarifaInicial;
    }

    public double getTarifaOfertada() {
        return this.tarifaOfertada;
    }

    public String getTelefonoMovil() {
        return this.telefonoMovil;
    }

    public int getTiempo() {
        return this.tiempo;
    }

    public int getTiempoExpiracion() {
        return this.tiempoExpiracion;
    }

    public String getTipovehiculo() {
        return this.tipovehiculo;
    }

    public int gettInicio() {
        return this.tInicio;
    }

    public boolean isAireAcondicionado() {
        return this.aireAcondicionado;
    }

    public boolean isMaleteraAmplia() {
        return this.maleteraAmplia;
    }

    public void setAireAcondicionado(boolean aireAcondicionado) {
        this.aireAcondicionado = aireAcondicionado;
    }

    public void setCantidadServicio(int cantidadServicio) {
        this.cantidadServicio = cantidadServicio;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    public void setDistrito(String distrito) {
        this.distrito = distrito;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setEstadoServicio(int estadoServicio) {
        this.estadoServicio = estadoServicio;
    }

    public void setFechaFabricacion(int fechaFabricacion) {
        this.fechaFabricacion = fechaFabricacion;
    }

    public void setFormaCalculo(int formaCalculo) {
        this.formaCalculo = formaCalculo;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public void setIdServicioOferta(int idServicioOferta) {
        this.idServicioOferta = idServicioOferta;
    }

    /**
     * This setter writes the field IsoCountryCode, whose name differs from the parameter's only in
     * case, so the this qualifier is needed.
     */
    public void setIsoCountryCode(String isoCountryCode) {
        this.IsoCountryCode = isoCountryCode;
    }

    public void setLatitudConductor(double latitudConductor) {
        this.latitudConductor = latitudConductor;
    }

    public void setLongitudConductor(double longitudConductor) {
        this.longitudConductor = longitudConductor;
    }

    public void setMaleteraAmplia(boolean maleteraAmplia) {
        this.maleteraAmplia = maleteraAmplia;
    }

    public void setMontocondescuento(double montocondescuento) {
        this.montocondescuento = montocondescuento;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setTarifaInicial(double tarifaInicial) {
        this.tarifaInicial = tarifaInicial;
    }

    public void setTarifaOfertada(double tarifaOfertada) {
        this.tarifaOfertada = tarifaOfertada;
    }

    public void setTelefonoMovil(String telefonoMovil) {
        this.telefonoMovil = telefonoMovil;
    }

    public void setTiempo(int tiempo) {
        this.tiempo = tiempo;
    }

    public void setTiempoExpiracion(int tiempoExpiracion) {
        this.tiempoExpiracion = tiempoExpiracion;
    }

    public void setTipovehiculo(String tipovehiculo) {
        this.tipovehiculo = tipovehiculo;
    }

    public void settInicio(int tInicio) {
        this.tInicio = tInicio;
    }
}
