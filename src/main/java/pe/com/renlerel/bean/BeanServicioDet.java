/*
 * Carries the data of one service record as a mutable bean: addresses, coordinates, passenger and
 * contact data, payment totals, date strings and option flags, on top of the price fields
 * inherited from BeanServicioDetPrecio. Every accessor here stores or returns its value unchanged,
 * with no validation and no cross-field updates. Most String fields start as "", while several
 * references and all the lists start null. Two deprecated checks decide whether the origin or
 * destination is usable from the address text and coordinates, with the destination check reading
 * the "no destination" text from AppContext's string resources. A deprecated copier fills a subset
 * of fields from a BeanServicioEnCurso after calling its setDefaults.
 */
package pe.com.renlerel.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pe.com.renlerel.bean.courier.BeanCourierDetalle;
import pe.com.renlerel.bean.price.BeanPrice;
import pe.com.renlerel.bean.promocion.BeanPromocion;

import res.StringIds;

import app.core.AppContext;

/**
 * setRadarConductor calls setTotalTarifa, which this class does not declare, so it comes from the
 * superclass along with its field. The private fields here are spread through the body, not
 * gathered at the top. Java lets any method use a field declared further down, so getters near the
 * top read fields declared near the bottom.
 */
public class BeanServicioDet extends BeanServicioDetPrecio {
	/**
	 * Mutable static, not a constant. It is read only when a new instance runs the tipoServicio
	 * initializer, so changing it affects objects created afterwards, never existing ones.
	 */
	public static int TIPO_SERVICIO_DEFAULT = 10;
	/**
	 * A byte that the idTipoPago initializer widens to int. As with the service-type default,
	 * reassigning it only changes instances built after the change.
	 */
	public static byte TIPO_PAGO_DEFAULT = 1;

	private byte banco;
	private double distanciaMetros;
	private int idCliente;

	private int idPasajero;
	/**
	 * Fields initialised to "" make their getters return an empty string rather than null until
	 * something is set. The setters store whatever they get, null included, so that guarantee
	 * lasts only until the first setter call.
	 */
	private String pasajero = "";
	private int rol;

	/**
	 * Starts null and stays null until setBeanPrice is called. Nothing in this class builds it.
	 */
	private BeanPrice beanPrice;
	private String campoXml;
	/**
	 * Starts as "A" and is returned exactly as stored. Nothing here reads it.
	 */
	private String _app = "A";

	/**
	 * Unlike most neighbouring strings, instruccion, campoXml and idMovil have no initializer and
	 * start null. Callers that concatenate or compare them must handle null.
	 */
	private String instruccion;
	private String imei = "";

	private boolean factura = false;
	private String ruc = "";
	private String razonSocial = "";
	private String email = "";
	/**
	 * Kept apart from the inherited tarifa total. setRadarConductor writes the source's
	 * getTotalPagar into totalTarifa, so this field is left as it was by that copy.
	 */
	private double totalPagar;

	private int nroOperacion;
	private int idEmpresa = 0;
	private int idCompany = 0;
	private String idMovil;
	/**
	 * Independent of ListDestino and _lstMultiPuntos: setting this flag fills no list, and filling
	 * a list sets no flag. servicioSinDestino reads none of the three; it checks only dirDestino
	 * and the single destination coordinates.
	 */
	private boolean multidestino;
	private String usuarioDespachador = "";
	private String cortesiaCodigo = "";
	private double cortesiaMonto = 0.0;

	private BeanRecargoHorario recargoReserva;
	private byte modoReserva;
	private String clienteCargo = "";
	/**
	 * anticipada and anticipadoAlMomento are separate flags. setRadarConductor copies the source's
	 * isAnticipadoalmomento into anticipada and leaves anticipadoAlMomento unchanged.
	 */
	private boolean anticipada = false;
	private String campos = "";

	private String centroCostoCodigo = "";
	/**
	 * Public, yet also wrapped by getCourierDetalle and setCourierDetalle. A direct field write
	 * and a setter call reach the same field, so neither path can act as a single point of
	 * control.
	 */
	public BeanCourierDetalle courierDetalle;
	private boolean isEmpalme;
	private boolean isPorTiempo;
	private String dirDestino = "";
	private String referenciaDestino = "";
	/**
	 * Destination coordinates default to 0.0. servicioSinDestino reads 0.0 on either axis as "no
	 * destination", so a fresh object reports no destination until both are set.
	 */
	private double destinoLatitud;
	private double destinoLongitud;
	/**
	 * Null until setListDestino is called. The setter keeps the caller's list itself, so later
	 * changes the caller makes to that list show through getListDestino.
	 */
	private List<BeanDestinoServicio> ListDestino;

	private boolean notificarCliente;
	private boolean notificarConductor;

	private boolean aireAcondicionado;
	private boolean maleteraAmplia;
	private boolean anticipadoAlMomento;

	/**
	 * Every date and time here is a plain String, stored and returned in whatever format the
	 * caller supplies. This class never parses, compares or checks them.
	 */
	private String dtfechaOperacion = "";
	private String dtfechaServicio = "";
	private String dtcreacionFecha = "";
	private String dtmodificoFecha = "";
	private String fechaAsignado = "";
	private String fechaContacto = "";
	private String fechaInicio = "";
	private String fechaLlegada = "";
	private String fechaTermino = "";
	private String modificoUsuario = "";

	private int idCentroCosto = 0;
	/**
	 * Holds the byte default widened to int, 1 at class load. The setter accepts any int, with no
	 * check against that default.
	 */
	private int idTipoPago = BeanServicioDet.TIPO_PAGO_DEFAULT;
	private int idDestino;
	private String nroVale = "";
	private String telefono = "";
	private int tiempoViaje;

	private boolean chooseToUsePromo;
	private BeanPromocion promocion;

	private boolean sinDestino;
	private String fechaLectura = "";
	private String numeroContacto = "";
	private String nombreContactoDestino;
	private String telefonoContactoDestino;
	/**
	 * Null until set. numAsientoNino is a separate int that the setter does not derive from this
	 * list's size, so the two can disagree.
	 */
	private List<BeanCarseat> lstEdadCarSeat;
	private int numAsientoNino;
	/**
	 * Null until set. Stored and returned as the same List object, with no copy and no check on
	 * its contents.
	 */
	private List<Double> lstTarifa;
	private int i040_Visita;
	/**
	 * detalleEnvioCourrier, like motivoTraslado below, has no initializer and starts null, not "".
	 */
	private String detalleEnvioCourrier;

	private double totalOtro;
	private boolean oferta;
	private String motivoTraslado;
	private byte motivoCancelado;

	private boolean isAeropuerto;
	private String lineaAerea = "";
	private String numeroVuelo = "";
	private String tipoVuelo = "";
	private String procedenciaVuelo = "";
	private double dsctoAeropuerto;

	private boolean revisado;
	private String idToken;

	/**
	 * Null until setRutina is called. The getter returns the stored ArrayList itself.
	 */
	private ArrayList<String> rutina;

	public boolean isAeropuerto() {
		return isAeropuerto;
	}

	public void setAeropuerto(boolean aeropuerto) {
		this.isAeropuerto = aeropuerto;
	}

	public double getCortesiaMonto() {
		return cortesiaMonto;
	}

	public void setCortesiaMonto(double cortesiaMonto) {
		this.cortesiaMonto = cortesiaMonto;
	}

	/**
	 * Reads creacionUsuario, which is declared further down with "" as its initial value.
	 */
	public String getCreacionUsuario() {
		return creacionUsuario;
	}

	public void setCreacionUsuario(String creacionUsuario) {
		this.creacionUsuario = creacionUsuario;
	}

	public String getCentroCostoCodigo() {
		return centroCostoCodigo;
	}

	public void setCentroCostoCodigo(String centroCostoCodigo) {
		this.centroCostoCodigo = centroCostoCodigo;
	}

	public String getNombreContactoDestino() {
		return nombreContactoDestino;
	}

	public void setNombreContactoDestino(String nombreContactoDestino) {
		this.nombreContactoDestino = nombreContactoDestino;
	}

	public String getTelefonoContactoDestino() {
		return telefonoContactoDestino;
	}

	public void setTelefonoContactoDestino(String telefonoContactoDestino) {
		this.telefonoContactoDestino = telefonoContactoDestino;
	}

	public boolean isEmpalme() {
		return isEmpalme;
	}

	public void setEmpalme(boolean empalme) {
		isEmpalme = empalme;
	}

	public BeanCourierDetalle getCourierDetalle() {
		return courierDetalle;
	}

	public void setCourierDetalle(BeanCourierDetalle courierDetalle) {
		this.courierDetalle = courierDetalle;
	}

	/**
	 * Returns the stored list itself, or null if none was set. Callers that change it change this
	 * object's state directly.
	 */
	public List<BeanCarseat> getLstEdadCarSeat() {
		return lstEdadCarSeat;
	}

	public void setLstEdadCarSeat(List<BeanCarseat> lstEdadCarSeat) {
		this.lstEdadCarSeat = lstEdadCarSeat;
	}

	public int getNumAsientoNino() {
		return numAsientoNino;
	}

	public void setNumAsientoNino(int numAsientoNino) {
		this.numAsientoNino = numAsientoNino;
	}

	public String getEdadAsiento() {
		return edadAsiento;
	}

	public void setEdadAsiento(String edadAsiento) {
		this.edadAsiento = edadAsiento;
	}

	public boolean isRevisado() {
		return revisado;
	}

	public void setRevisado(boolean revisado) {
		this.revisado = revisado;
	}

	public double getDsctoAeropuerto() {
		return dsctoAeropuerto;
	}

	public void setDsctoAeropuerto(double dsctoAeropuerto) {
		this.dsctoAeropuerto = dsctoAeropuerto;
	}

	public String getLineaAerea() {
		return lineaAerea;
	}

	public void setLineaAerea(String lineaAerea) {
		this.lineaAerea = lineaAerea;
	}

	public String getNumeroVuelo() {
		return numeroVuelo;
	}

	public void setNumeroVuelo(String numeroVuelo) {
		this.numeroVuelo = numeroVuelo;
	}

	public String getTipoVuelo() {
		return tipoVuelo;
	}

	public void setTipoVuelo(String tipoVuelo) {
		this.tipoVuelo = tipoVuelo;
	}

	public String getProcedenciaVuelo() {
		return procedenciaVuelo;
	}

	public void setProcedenciaVuelo(String procedenciaVuelo) {
		this.procedenciaVuelo = procedenciaVuelo;
	}

	public byte getMotivoCancelado() {
		return this.motivoCancelado;
	}

	public void setMotivoCancelado(byte motivoCancelado) {
		this.motivoCancelado = motivoCancelado;
	}

	public boolean isOferta() {
		return oferta;
	}
	public void setOferta(boolean _ofer) {
		this.oferta = _ofer;
	}
	public double getTotalOtro() {
		return totalOtro;
	}

	public void setTotalOtro(double totalOtro) {
		this.totalOtro = totalOtro;
	}
	public String getMotivoTraslado() {
		return motivoTraslado;
	}

	public void setMotivoTraslado(String motivoTraslado) {
		this.motivoTraslado = motivoTraslado;
	}

	public boolean isAireAcondicionado() {
		return aireAcondicionado;
	}

	public void setAireAcondicionado(boolean aireAcondicionado) {
		this.aireAcondicionado = aireAcondicionado;
	}

	public boolean isMaleteraAmplia() {
		return maleteraAmplia;
	}

	public void setMaleteraAmplia(boolean maleteraAmplia) {
		this.maleteraAmplia = maleteraAmplia;
	}

	public boolean isAnticipadoAlMomento() {
		return anticipadoAlMomento;
	}

	public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
		this.anticipadoAlMomento = anticipadoAlMomento;
	}

	public byte getBanco() {
		return banco;
	}
	public void setBanco(byte banco) {
		this.banco = banco;
	}

	/**
	 * zonaOrigen, zonaDestino, horaUrbano and horaInterurbano are declared further down. All
	 * default to 0, and these accessors neither check nor convert them.
	 */
	public int getZonaOrigen() {
		return zonaOrigen;
	}

	public void setZonaOrigen(int zonaOrigen) {
		this.zonaOrigen = zonaOrigen;
	}

	public int getZonaDestino() {
		return zonaDestino;
	}

	public void setZonaDestino(int zonaDestino) {
		this.zonaDestino = zonaDestino;
	}

	public short getHoraUrbano() {
		return horaUrbano;
	}

	public void setHoraUrbano(short horaUrbano) {
		this.horaUrbano = horaUrbano;
	}

	public short getHoraInterurbano() {
		return horaInterurbano;
	}

	public void setHoraInterurbano(short horaInterurbano) {
		this.horaInterurbano = horaInterurbano;
	}

	public double getDistanciaMetros() {
		return distanciaMetros;
	}

	public void setDistanciaMetros(double distanciaMetros) {
		this.distanciaMetros = distanciaMetros;
	}

	public boolean isPorTiempo() {
		return isPorTiempo;
	}

	public void setPorTiempo(boolean porTiempo) {
		isPorTiempo = porTiempo;
	}

	public int getIdPasajero() {
		return idPasajero;
	}

	public void setIdPasajero(int idPasajero) {
		this.idPasajero = idPasajero;
	}

	public String getPasajero() {
		return pasajero;
	}

	public void setPasajero(String pasajero) {
		this.pasajero = pasajero;
	}

	public int getRol() {
		return rol;
	}

	public void setRol(int rol) {
		this.rol = rol;
	}

	/**
	 * Declared mid-class, but initialised like every other instance field, before any accessor can
	 * run on a new object.
	 */
	private int zonaOrigen;
	private int zonaDestino;
	private short horaUrbano;
	private short horaInterurbano;

	public String getInstruccion() {
		return instruccion;
	}
	public void setInstruccion(String _obs) {
		this.instruccion = _obs;
	}
	public BeanPrice getBeanPrice() {
		return beanPrice;
	}
	public void setBeanPrice(BeanPrice beanPrice) {
		this.beanPrice = beanPrice;
	}
	/**
	 * Starts as "". getCreacionUsuario and setCreacionUsuario near the top of the class read and
	 * write it.
	 */
	private String creacionUsuario = "";
	public String get_app() {
		return _app;
	}
	public void set_app(String _app) {
		this._app = _app;
	}

	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public int getIdCompany() {
		return idCompany;
	}
	public void setIdCompany(int idCompany) {
		this.idCompany = idCompany;
	}

	public boolean isValeEfectivo() {
		return valeEfectivo;
	}
	public void setValeEfectivo(boolean valeEfectivo) {
		this.valeEfectivo = valeEfectivo;
	}
	public String getRuc() {
		return ruc;
	}
	public void setRuc(String ruc) {
		this.ruc = ruc;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public boolean isFactura() {
		return factura;
	}
	public void setFactura(boolean factura) {
		this.factura = factura;
	}
	public int getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	public String getUsuarioDespachador() {
		return usuarioDespachador;
	}
	public void setUsuarioDespachador(String usuarioDespachador) {
		this.usuarioDespachador = usuarioDespachador;
	}
	public int getNroOperacion() {
		return nroOperacion;
	}
	public void setNroOperacion(int nroOperacion) {
		this.nroOperacion = nroOperacion;
	}
	public String getIdMovil() {
		return idMovil;
	}
	public void setIdMovil(String idMovil) {
		this.idMovil = idMovil;
	}

	public boolean isMultidestino() {
		return multidestino;
	}
	public void setMultidestino(boolean multidestino) {
		this.multidestino = multidestino;
	}

	/**
	 * tipoServicio is declared further down and starts from TIPO_SERVICIO_DEFAULT, 10 at class
	 * load, until this setter replaces it.
	 */
	public int getTipoServicio() {
		return tipoServicio;
	}
	public void setTipoServicio(int tipoServicio) {
		this.tipoServicio = tipoServicio;
	}

	public byte getModoReserva() {
		return modoReserva;
	}
	public void setModoReserva(byte modoReserva) {
		this.modoReserva = modoReserva;
	}
	public String getClienteCargo() {
		return clienteCargo;
	}
	public void setClienteCargo(String clienteCargo) {
		this.clienteCargo = clienteCargo;
	}
	public String getDirOrigenNumero() {
		return dirOrigenNumero;
	}
	public void setDirOrigenNumero(String dirOrigenNumero) {
		this.dirOrigenNumero = dirOrigenNumero;
	}
	public boolean isAnticipada() {
		return anticipada;
	}
	public void setAnticipada(boolean anticipada) {
		this.anticipada = anticipada;
	}

	public String getCampos() {
		return campos;
	}
	public void setCampos(String campos) {
		this.campos = campos;
	}

	public boolean isNotificarCliente() {
		return notificarCliente;
	}
	public void setNotificarCliente(boolean notificarCliente) {
		this.notificarCliente = notificarCliente;
	}
	public boolean isNotificarConductor() {
		return notificarConductor;
	}
	public void setNotificarConductor(boolean notificarConductor) {
		this.notificarConductor = notificarConductor;
	}
	public double getTotalPagar() {
		return totalPagar;
	}
	public void setTotalPagar(double totalPagar) {
		this.totalPagar = totalPagar;
	}

	public String getDtfechaOperacion() {
		return dtfechaOperacion;
	}
	public void setDtfechaOperacion(String dtfechaOperacion) {
		this.dtfechaOperacion = dtfechaOperacion;
	}
	public String getDtfechaServicio() {
		return dtfechaServicio;
	}
	public void setDtfechaServicio(String dtfechaServicio) {
		this.dtfechaServicio = dtfechaServicio;
	}

	public boolean isSinDestino() {
		return sinDestino;
	}
	public void setSinDestino(boolean sinDestino) {
		this.sinDestino = sinDestino;
	}
	public String getDtcreacionFecha() {
		return dtcreacionFecha;
	}
	public void setDtcreacionFecha(String dtcreacionFecha) {
		this.dtcreacionFecha = dtcreacionFecha;
	}
	public String getDtmodificoFecha() {
		return dtmodificoFecha;
	}
	public void setDtmodificoFecha(String dtmodificoFecha) {
		this.dtmodificoFecha = dtmodificoFecha;
	}
	public String getFechaAsignado() {
		return fechaAsignado;
	}
	public void setFechaAsignado(String fechaAsignado) {
		this.fechaAsignado = fechaAsignado;
	}
	public String getFechaContacto() {
		return fechaContacto;
	}
	public void setFechaContacto(String fechaContacto) {
		this.fechaContacto = fechaContacto;
	}
	public String getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(String fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public String getFechaLlegada() {
		return fechaLlegada;
	}

	public void setFechaLlegada(String fechaLlegada) {
		this.fechaLlegada = fechaLlegada;
	}

	public String getFechaLectura() {
		return fechaLectura;
	}

	public void setFechaLectura(String fechaLectura) {
		this.fechaLectura = fechaLectura;
	}

	public String getFechaTermino() {
		return fechaTermino;
	}
	public void setFechaTermino(String fechaTermino) {
		this.fechaTermino = fechaTermino;
	}
	public String getModificoUsuario() {
		return modificoUsuario;
	}
	public void setModificoUsuario(String modificoUsuario) {
		this.modificoUsuario = modificoUsuario;
	}
	public int getIdCentroCosto() {
		return idCentroCosto;
	}
	public void setIdCentroCosto(int idCentroCosto) {
		this.idCentroCosto = idCentroCosto;
	}
	public int getIdTipoPago() {
		return idTipoPago;
	}
	public void setIdTipoPago(int idTipoPago) {
		this.idTipoPago = idTipoPago;
	}

	public double getTotalCredito() {
		return totalCredito;
	}
	public void setTotalCredito(double totalCredito) {
		this.totalCredito = totalCredito;
	}
	public String getNroVale() {
		return nroVale;
	}
	public void setNroVale(String nroVale) {
		this.nroVale = nroVale;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public byte getEstado() {
		return estado;
	}
	public void setEstado(byte estado) {
		this.estado = estado;
	}
	public double getTotalDesvio() {
		return totalDesvio;
	}
	public void setTotalDesvio(double totalDesvio) {
		this.totalDesvio = totalDesvio;
	}
	public double getTotalDesplazamiento() {
		return totalDesplazamiento;
	}
	public void setTotalDesplazamiento(double totalDesplazamiento) {
		this.totalDesplazamiento = totalDesplazamiento;
	}
	public double getTotalPeaje() {
		return totalPeaje;
	}
	public void setTotalPeaje(double totalPeaje) {
		this.totalPeaje = totalPeaje;
	}
	public double getTotalEspera() {
		return totalEspera;
	}
	public void setTotalEspera(double totalEspera) {
		this.totalEspera = totalEspera;
	}
	public double getTotalParqueo() {
		return totalParqueo;
	}
	public void setTotalParqueo(double totalParqueo) {
		this.totalParqueo = totalParqueo;
	}
	public double getTotalCarSeat() {
		return totalCarSeat;
	}
	public void setTotalCarSeat(double totalCarSeat) {
		this.totalCarSeat = totalCarSeat;
	}
	public double getTotalAireAcondicionado() {
		return totalAireAcondicionado;
	}
	public void setTotalAireAcondicionado(double totalAireAcondicionado) {
		this.totalAireAcondicionado = totalAireAcondicionado;
	}

	public double getTotalCarga() {
		return totalCarga;
	}
	public void setTotalCarga(double totalCarga) {
		this.totalCarga = totalCarga;
	}

	public double getTotalOfertado() {
		return totalOfertado;
	}

	public void setTotalOfertado(double totalOfertado) {
		this.totalOfertado = totalOfertado;
	}

	public String getFechaAnulado() {
		return fechaAnulado;
	}

	public void setFechaAnulado(String fechaAnulado) {
		this.fechaAnulado = fechaAnulado;
	}

	public String getFechaAnuladoOperador() {
		return fechaAnuladoOperador;
	}

	public void setFechaAnuladoOperador(String fechaAnuladoOperador) {
		this.fechaAnuladoOperador = fechaAnuladoOperador;
	}

	public double getTotalAbono() {
		return totalAbono;
	}
	public void setTotalAbono(double totalAbono) {
		this.totalAbono = totalAbono;
	}
	public double getTotalEfectivo() {
		return totalEfectivo;
	}
	public void setTotalEfectivo(double totalEfectivo) {
		this.totalEfectivo = totalEfectivo;
	}
	public double getTotalVale() {
		return totalVale;
	}
	public void setTotalVale(double totalVale) {
		this.totalVale = totalVale;
	}
	public String getDirDestino() {
		return dirDestino;
	}
	public void setDirDestino(String direcdestino) {
		this.dirDestino = direcdestino;
	}
	public String getReferenciaDestino() {
		return referenciaDestino;
	}
	public void setReferenciaDestino(String referenciadestino) {
		this.referenciaDestino = referenciadestino;
	}
	public double getDestinoLatitud() {
		return destinoLatitud;
	}
	public void setDestinoLatitud(double destinoLatitud) {
		this.destinoLatitud = destinoLatitud;
	}
	public double getDestinoLongitud() {
		return destinoLongitud;
	}
	public void setDestinoLongitud(double destinoLongitud) {
		this.destinoLongitud = destinoLongitud;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getObsLiquidacion() {
		return obsLiquidacion;
	}

	public void setObsLiquidacion(String obsLiquidacion) {
		this.obsLiquidacion = obsLiquidacion;
	}

	public double getTotalServicio() {
		return totalServicio;
	}

	public void setTotalServicio(double totalServicio) {
		this.totalServicio = totalServicio;
	}

	public String getUsuarioOperador() {
		return usuarioOperador;
	}

	public void setUsuarioOperador(String usuarioOperador) {
		this.usuarioOperador = usuarioOperador;
	}

	public double getOrigenLatitud() {
		return origenLatitud;
	}

	public void setOrigenLatitud(double origenLatitud) {
		this.origenLatitud = origenLatitud;
	}

	public double getOrigenLongitud() {
		return origenLongitud;
	}

	public void setOrigenLongitud(double origenLongitud) {
		this.origenLongitud = origenLongitud;
	}

	public String getCampoXml() {
		return campoXml;
	}

	public void setCampoXml(String campoXml) {
		this.campoXml = campoXml;
	}

	public BeanRecargoHorario getRecargoReserva() {
		return recargoReserva;
	}

	public void setRecargoReserva(BeanRecargoHorario recargoReserva) {
		this.recargoReserva = recargoReserva;
	}

	/**
	 * Copies the static default when the object is built. Changing TIPO_SERVICIO_DEFAULT later
	 * does not reach this field in objects that already exist.
	 */
	private int tipoServicio = BeanServicioDet.TIPO_SERVICIO_DEFAULT;
	private byte estado;
	private boolean valeEfectivo;
	/**
	 * Starts as "". getPinSeguridad and setPinSeguridad return and store it exactly as given.
	 */
	private String pinSeguridad = "";
	private String usuarioOperador = "";

	public BeanPromocion getPromocion() {
		return promocion;
	}
	public void setPromocion(BeanPromocion promocion) {
		this.promocion = promocion;
	}
	public boolean isChooseToUsePromo() {
		return chooseToUsePromo;
	}
	public void setChooseToUsePromo(boolean chooseToUsePromo) {
		this.chooseToUsePromo = chooseToUsePromo;
	}

	public int getI040_Visita() {
		return i040_Visita;
	}
	public void setI040_Visita(int i040_Visita) {
		this.i040_Visita = i040_Visita;
	}

	public String getPinSeguridad() {
		return pinSeguridad;
	}

	public String getIdToken() {
		return idToken;
	}

	public void setIdToken(String idToken) {
		this.idToken = idToken;
	}

	public int getTipoVehiculo() {
		return tipoVehiculo;
	}

	public void setTipoVehiculo(int tipoVehiculo) {
		this.tipoVehiculo = tipoVehiculo;
	}

	public void setPinSeguridad(String pinSeguridad) {
		this.pinSeguridad = pinSeguridad;
	}
	public int getTiempoViaje() {
		return tiempoViaje;
	}
	public void setTiempoViaje(int tiempoViaje) {
		this.tiempoViaje = tiempoViaje;
	}

	public int getIdCliente() {
		return idCliente;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public int getIdServicio() {
		return idServicio;
	}
	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}
	public int getIdDestino() {
		return idDestino;
	}
	public void setIdDestino(int idDestino) {
		this.idDestino = idDestino;
	}
	public double getKilometraje() {
		return kilometraje;
	}
	public void setKilometraje(double kilometraje) {
		this.kilometraje = kilometraje;
	}
	public String getIdConductor() {
		return idConductor;
	}
	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public double getDescuento() {
		return descuento;
	}
	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}

	public String getCortesiaCodigo() {
		return cortesiaCodigo;
	}

	public void setCortesiaCodigo(String cortesiaCodigo) {
		this.cortesiaCodigo = cortesiaCodigo;
	}

	/**
	 * Returns the stored list, or null if setLstTarifa was never called. No total here is computed
	 * from its entries.
	 */
	public List<Double> getLstTarifa() {
		return lstTarifa;
	}

	public void setLstTarifa(List<Double> lstTarifa) {
		this.lstTarifa = lstTarifa;
	}

	// true when the destination is missing, equals the origin or is the "no destination" text
	@Deprecated
	public boolean servicioSinDestino() {
		// Any exception in the check below, for example from the resource lookup through
		// AppContext, goes to the catch block. That block returns false, so a failed check reports
		// the destination as present.
		try {
			// Returns false (destination present) only if all of these hold: the coordinates
			// differ from the origin on at least one axis, dirDestino is not null, it differs from
			// the SIN_DESTINO text ignoring case, it is not empty, and both destination
			// coordinates are non-zero. Short-circuiting runs the null test before toUpperCase.
			// Example: origin and destination both at (-12.1, -77.0) fail the first test, so the
			// method returns true even when dirDestino holds text.
			if ((this.getOrigenLatitud() != this.getDestinoLatitud() || this.getOrigenLongitud() != this.getDestinoLongitud())
					&& this.getDirDestino() != null
					&& !this.getDirDestino().toUpperCase().equalsIgnoreCase(AppContext.getInstance().getString(StringIds.SIN_DESTINO))
					&& !this.getDirDestino().isEmpty() && this.getDestinoLatitud() != 0.0 && this.getDestinoLongitud() != 0.0) {
				return false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reached when any one of the conditions above fails. For example, dirDestino "" with
		// distinct non-zero coordinates still gives true.
		return true;
	}

	@Deprecated
	public boolean servicioSinOrigen() {
		// A thrown exception is printed and gives false (origin present), the same fallback as the
		// destination check.
		try {
			// The origin counts as present only if dirOrigen is non-null and non-empty and both
			// coordinates are non-zero. Example: non-empty dirOrigen with origin (0.0, -77.0)
			// fails the latitude test, so the method returns true.
			if (this.getDirOrigen() != null &&!this.getDirOrigen().isEmpty() && this.getOrigenLatitud() != 0.0 && this.getOrigenLongitud() != 0.0 ) {
				return false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Reached when the address is null or empty, or when either origin coordinate is exactly
		// 0.0.
		return true;
	}

	public double getTotalServicioDolares() {
		return totalServicioDolares;
	}

	public void setTotalServicioDolares(double totalServicioDolares) {
		this.totalServicioDolares = totalServicioDolares;
	}

	public String getFechaHoraRetorno() {
		return fechaHoraRetorno;
	}

	public void setFechaHoraRetorno(String fechaHoraRetorno) {
		this.fechaHoraRetorno = fechaHoraRetorno;
	}

	public String getDirDestinoDistrito() {
		return dirDestinoDistrito;
	}

	public void setDirDestinoDistrito(String dirDestinoDistrito) {
		this.dirDestinoDistrito = dirDestinoDistrito;
	}

	public String getDirDestinoEspecificacion() {
		return dirDestinoEspecificacion;
	}

	public void setDirDestinoEspecificacion(String dirDestinoEspecificacion) {
		this.dirDestinoEspecificacion = dirDestinoEspecificacion;
	}

	public String getDirDestinoNumero() {
		return dirDestinoNumero;
	}

	public void setDirDestinoNumero(String dirDestinoNumero) {
		this.dirDestinoNumero = dirDestinoNumero;
	}

	/**
	 * Returns the list given to setListDestino, or null. Entries are not checked against
	 * dirDestino or the single destination coordinates.
	 */
	public List<BeanDestinoServicio> getListDestino() {
		return ListDestino;
	}

	public void setListDestino(List<BeanDestinoServicio> listDestino) {
		ListDestino = listDestino;
	}

	public boolean isRetorno() {
		return retorno;
	}

	public void setRetorno(boolean retorno) {
		this.retorno = retorno;
	}

	public String getObservacion() {
		return observacion;
	}

	public void setObservacion(String observacion) {
		this.observacion = observacion;
	}

	public String getDirOrigen() {
		return dirOrigen;
	}

	public void setDirOrigen(String dirOrigen) {
		this.dirOrigen = dirOrigen;
	}

	public String getDirOrigenEspecificacion() {
		return dirOrigenEspecificacion;
	}

	public void setDirOrigenEspecificacion(String dirOrigenEspecificacion) {
		this.dirOrigenEspecificacion = dirOrigenEspecificacion;
	}

	public String getDirOrigenDistrito() {
		return dirOrigenDistrito;
	}

	public void setDirOrigenDistrito(String dirOrigenDistrito) {
		this.dirOrigenDistrito = dirOrigenDistrito;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getNumeroContacto() {
		return numeroContacto;
	}

	public void setNumeroContacto(String numeroContacto) {
		this.numeroContacto = numeroContacto;
	}

	@Deprecated
	public void setRadarConductor(Context ctx,BeanServicioEnCurso servicioEnCurso){
		// Called on the source before any getter is read, so every value copied below reflects
		// whatever setDefaults leaves in the source. A null servicioEnCurso throws a
		// NullPointerException here, before any field of this object changes.
		servicioEnCurso.setDefaults();
		// Only the fields set from here to the end are overwritten; all others keep their current
		// values. Destination coordinates are not copied, so if they are still 0.0,
		// servicioSinDestino returns true afterwards.
		this.setIdServicio(servicioEnCurso.getIdServicio());
		this.setDirOrigen(servicioEnCurso.getDirOrigen());
		this.setDirDestino(servicioEnCurso.getDirDestino());
		this.setOrigenLatitud(servicioEnCurso.getOrigenLatitud());
		this.setOrigenLongitud(servicioEnCurso.getOrigenLongitud());
		this.setIdTipoPago(servicioEnCurso.getIdTipoPago());
		// The source's total to pay goes into the inherited tarifa total, not into this object's
		// totalPagar field.
		this.setTotalTarifa(servicioEnCurso.getTotalPagar());
		this.setTotalServicioDolares(servicioEnCurso.getTotalServicioDolares());
		// Copies the source's isAnticipadoalmomento into anticipada; the anticipadoAlMomento field
		// of this object is not touched.
		this.setAnticipada(servicioEnCurso.isAnticipadoalmomento());
		// Copied last, but nothing in this method depends on the order of the calls above.
		this.setIdConductor(servicioEnCurso.getIdConductor());
	}
	public String getHoraLlegada() {
		return horaLlegada;
	}
	public void setHoraLlegada(String horaLlegada) {
		this.horaLlegada = horaLlegada;
	}
	/**
	 * Returns the stored ArrayList itself, or null if set_lstMultiPuntos was never called.
	 */
	public ArrayList<BeanMultipuntos> get_lstMultiPuntos() {
		return _lstMultiPuntos;
	}
	public void set_lstMultiPuntos(ArrayList<BeanMultipuntos> _lstMultiPuntos) {
		this._lstMultiPuntos = _lstMultiPuntos;
	}

	/**
	 * kilometraje, descuento and tipoVehiculo default to 0, and retorno to false. Their accessors
	 * pass values through unchanged, so no range is enforced.
	 */
	private double kilometraje;
	private boolean retorno;
	private String idConductor;
	private double descuento;

	/**
	 * All origin and destination address parts start as "". servicioSinOrigen and
	 * servicioSinDestino treat "" as missing, so a fresh object reports both endpoints as absent.
	 */
	private String dirOrigen = "";
	private String dirOrigenNumero = "";
	private String dirOrigenEspecificacion = "";
	private String dirOrigenDistrito = "";
	private String dirDestinoNumero = "";
	private String dirDestinoEspecificacion = "";
	private String dirDestinoDistrito = "";

	private int tipoVehiculo;

	/**
	 * Typed as ArrayList rather than List, so both accessors require ArrayList. It is null until
	 * set.
	 */
	private ArrayList<BeanMultipuntos> _lstMultiPuntos;
	/**
	 * edadAsiento, fechaHoraRetorno and horaLlegada have no initializer and start null, unlike the
	 * date strings declared near the top.
	 */
	private String edadAsiento;
	private String fechaHoraRetorno;
	private String horaLlegada;
	private int idPromoActivacion;
	private int idServicio;
	private String observacion = "";
	private String obsLiquidacion = "";
	private String referencia = "";
	/**
	 * Origin coordinates default to 0.0, which servicioSinOrigen reads as a missing origin.
	 * servicioSinDestino also compares them with the destination coordinates.
	 */
	private double origenLatitud;
	private double origenLongitud;
	private String fechaAnulado = "";
	private String fechaAnuladoOperador = "";

	/**
	 * Each partial total defaults to 0.0 and has its own accessor. Nothing here sums them or keeps
	 * them consistent with totalPagar or totalServicio.
	 */
	private double totalAbono;
	private double totalAireAcondicionado;
	private double totalCarSeat;
	private double totalCarga;
	private double totalCredito;
	private double totalDesplazamiento;
	private double totalDesvio;
	private double totalEfectivo;
	private double totalEspera;
	private double totalOfertado;
	private double totalParqueo;
	private double totalPeaje;
	private double totalServicio;
	private double totalServicioDolares;
	private double totalVale;

	public String getDetalleEnvioCourrier() {
		return detalleEnvioCourrier;
	}
	public void setDetalleEnvioCourrier(String detalleEnvioCourrier) {
		this.detalleEnvioCourrier = detalleEnvioCourrier;
	}

	/**
	 * Returns the stored ArrayList itself, or null if setRutina was never called.
	 */
	public ArrayList<String> getRutina() {
		return rutina;
	}

	public void setRutina(ArrayList<String> rutina) {
		this.rutina = rutina;
	}

	/**
	 * Starts at 0 and is passed through unchanged. Nothing here links it to the promocion object
	 * or the chooseToUsePromo flag.
	 */
	public int getIdPromoActivacion() {
		return idPromoActivacion;
	}
	public void setIdPromoActivacion(int idPromoActivacion) {
		this.idPromoActivacion = idPromoActivacion;
	}

}
