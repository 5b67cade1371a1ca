/*
 * Holds a fare quote on top of the base and surcharge amounts in BeanTarifaNew: a result code and
 * text, amounts and a discount, distance, currency, reservation and nearby-driver timing, a
 * danger-origin warning, promotions, airport and note flags, and a free string map. Every member
 * is a plain field with accessors. Nothing here derives one value from another, so each related
 * value has to be set on its own.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;
import java.util.HashMap;

import pe.com.renlerel.bean.promocion.BeanPromocion;

public class BeanTarifa extends BeanTarifaNew{

	private String resultado;
	private int idResultado;

	private double abono;
	private String formaCalculo;
	/**
	 * Kept beside the BeanTarifaNew totals with no link to them. The setter has no deprecation
	 * mark, so setMonto compiles without a warning.
	 */
	@Deprecated
	private double monto;
	@Deprecated
	private double montoSinDescuento;
	/**
	 * The numeric distance and the text in distancia are separate fields; setting one leaves the
	 * other unchanged.
	 */
	private double distanciaMetros;
	private String distancia;
	private String banner;
	private String currencySymbol;
	/**
	 * Independent of descuentoSinPromocion and lstPromociones; no accessor checks these against
	 * each other.
	 */
	private double descuento;
	/**
	 * tiempoMinimoReserva and tiempoAutoCercano are plain ints that default to 0, with no unit
	 * conversion or range check here.
	 */
	private int tiempoMinimoReserva;
	/**
	 * Not tied to tiempoAutoCercano; a time of 0 does not clear this flag.
	 */
	private boolean conductoresCercanos;
	private int tiempoAutoCercano;
	
	/**
	 * The warning text and the origenPeligro flag are set separately, so a message can be present
	 * while the flag is false.
	 */
	private String mensajeOrigenPeligro;
	private boolean origenPeligro;
	private boolean hideFactura;
	private boolean descuentoSinPromocion;
	private boolean oferta;
	private String overviewPolyline;
	private boolean pagoAdelantado;
	
	/**
	 * The accessors name this property jockeyModulo, because JavaBeans drops the is prefix from
	 * boolean getters. The airport flags below follow the same rule.
	 */
	private boolean isJockeyModulo;
	private String ISOCountryCode;
	
	/**
	 * Null until setLstPromociones is called. The getter returns this same list, so a caller that
	 * changes it also changes the bean.
	 */
	private ArrayList<BeanPromocion> lstPromociones;
	
	/**
	 * Starts as an empty map, so getValues returns a usable map before any setter runs. setValues
	 * replaces the reference and can leave it null.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	
	/**
	 * The four airport flags are stored separately; nothing keeps isAirport consistent with the
	 * origin or destination flags.
	 */
	private boolean isAirportModulo;
	private boolean isAirportDestino;
	private boolean isAirport;
	private boolean isAirportOrigin;

	/**
	 * Both note flags default to false and are set independently of each other.
	 */
	private boolean  notaObligatoria; 
	private boolean  notaDosObligatoria;
	
	public boolean isPagoAdelantado() {
		return pagoAdelantado;
	}
	
	public void setPagoAdelantado(boolean pagoAdelantado) {
		this.pagoAdelantado = pagoAdelantado;
	}
	
	public boolean isOferta() {
		return oferta;
	}
	
	public void setOferta(boolean oferta) {
		this.oferta = oferta;
	}

	public ArrayList<BeanPromocion> getLstPromociones() {
		return lstPromociones;
	}
	
	public void setLstPromociones(ArrayList<BeanPromocion> lstPromociones) {
		this.lstPromociones = lstPromociones;
	}
	
	public String getISOCountryCode() {
		return ISOCountryCode;
	}
	
	/**
	 * The parameter name differs from the field, which is why the assignment needs no this.
	 */
	public void setISOCountryCode(String iSOCountryCode) {
		ISOCountryCode = iSOCountryCode;
	}
	
	public boolean isJockeyModulo() {
		return isJockeyModulo;
	}
	
	public void setJockeyModulo(boolean isJockeyModulo) {
		this.isJockeyModulo = isJockeyModulo;
	}
	
	public String getResultado() {
		return resultado;
	}
	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
	public int getIdResultado() {
		return idResultado;
	}
	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}
	
	public double getAbono() {
		return abono;
	}
	public void setAbono(double abono) {
		this.abono = abono;
	}
	public String getFormaCalculo() {
		return formaCalculo;
	}
	public void setFormaCalculo(String formaCalculo) {
		this.formaCalculo = formaCalculo;
	}
	public boolean isHideFactura() {
		return hideFactura;
	}
	public void setHideFactura(boolean hideFactura) {
		this.hideFactura = hideFactura;
	}
	@Deprecated
	public double getMonto() {
		return monto;
	}
	public void setMonto(double monto) {
		this.monto = monto;
	}
	@Deprecated
	public double getMontoSinDescuento() {
		return montoSinDescuento;
	}
	public void setMontoSinDescuento(double montoSinDescuento) {
		this.montoSinDescuento = montoSinDescuento;
	}
	public double getDistanciaMetros() {
		return distanciaMetros;
	}
	public void setDistanciaMetros(double distanciaMetros) {
		this.distanciaMetros = distanciaMetros;
	}
	public String getDistancia() {
		return distancia;
	}
	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	
	public double getDescuento() {
		return descuento;
	}
	public void setDescuento(double descuento) {
		this.descuento = descuento;
	}
	public boolean isDescuentoSinPromocion() {
		return descuentoSinPromocion;
	}
	public void setDescuentoSinPromocion(boolean descuentoSinPromocion) {
		this.descuentoSinPromocion = descuentoSinPromocion;
	}
	public int getTiempoMinimoReserva() {
		return tiempoMinimoReserva;
	}
	public void setTiempoMinimoReserva(int tiempoMinimoReserva) {
		this.tiempoMinimoReserva = tiempoMinimoReserva;
	}

	public HashMap<String, String> getValues() {
		return values;
	}

	public void setValues(HashMap<String, String> values) {
		this.values = values;
	}

	public boolean isAirportModulo() {
		return isAirportModulo;
	}

	public void setAirportModulo(boolean isAirportModulo) {
		this.isAirportModulo = isAirportModulo;
	}

	public boolean isAirportDestino() {
		return isAirportDestino;
	}

	public void setAirportDestino(boolean isAirportDestino) {
		this.isAirportDestino = isAirportDestino;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getOverviewPolyline() {
		return overviewPolyline;
	}

	public void setOverviewPolyline(String overviewPolyline) {
		this.overviewPolyline = overviewPolyline;
	}

	
	public int getTiempoAutoCercano() {
		return tiempoAutoCercano;
	}

	public void setTiempoAutoCercano(int tiempoAutoCercano) {
		this.tiempoAutoCercano = tiempoAutoCercano;
	}

	public boolean isConductoresCercanos() {
		return conductoresCercanos;
	}

	public void setConductoresCercanos(boolean conductoresCercanos) {
		this.conductoresCercanos = conductoresCercanos;
	}

	public String getMensajeOrigenPeligro() {
		return mensajeOrigenPeligro;
	}

	public void setMensajeOrigenPeligro(String mensajeOrigenPeligro) {
		this.mensajeOrigenPeligro = mensajeOrigenPeligro;
	}

	public boolean isOrigenPeligro() {
		return origenPeligro;
	}

	public void setOrigenPeligro(boolean origenPeligro) {
		this.origenPeligro = origenPeligro;
	}

	public boolean isNotaObligatoria() {
		return notaObligatoria;
	}

	public void setNotaObligatoria(boolean notaObligatoria) {
		this.notaObligatoria = notaObligatoria;
	}

	public boolean isNotaDosObligatoria() {
		return notaDosObligatoria;
	}

	public void setNotaDosObligatoria(boolean notaDosObligatoria) {
		this.notaDosObligatoria = notaDosObligatoria;
	}

	public boolean isAirport() {
		return isAirport;
	}

	public void setAirport(boolean isAirport) {
		this.isAirport = isAirport;
	}

	public boolean isAirportOrigin() {
		return isAirportOrigin;
	}

	public void setAirportOrigin(boolean isAirportOrigin) {
		this.isAirportOrigin = isAirportOrigin;
	}
}
