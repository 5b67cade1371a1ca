package pe.com.renlerel.bean.oferta;

import pe.com.selnelia.bean.BeanHTTP;

/**
 * A mutable bean that extends BeanHTTP and holds one entry of the ofertas list in
 * BeanOfertaConsultarResponse: name parts, marca, modelo, color, an amount, estrellas, ETA figures
 * and a position. Each field sits behind a plain getter and setter with no checks. No field has an
 * initialiser, so Strings read null and numbers read 0 until set.
 */
public class BeanOferta extends BeanHTTP{

	/**
	 * The accessors copy the underscores in the field names, for example getApellido_materno and
	 * setApellido_materno.
	 */
	private String apellido_materno;
	private String apellido_paterno;
	private int cantidad_servicios;
	private String color;
	/**
	 * creacion_fecha is held as raw text, and nothing here parses or checks its format.
	 */
	private String creacion_fecha;
	/**
	 * eta_distancia and eta_segundos are ints, so they cannot hold fractional values.
	 */
	private int eta_distancia;
	private int eta_segundos;
	private double estrellas;
	/**
	 * idConductor is a String id, as it is in BeanOfertaIndriver, while idOfertaDetalle is an int.
	 */
	private String idConductor;
	private int idOfertaDetalle;
	private String marca;
	private String modelo;
	/**
	 * monto is a plain double with no rounding.
	 */
	private double monto;
	private String nombres;
	/**
	 * posicion_latitud and posicion_longitud are stored as given, with no range check.
	 */
	private double posicion_latitud;
	private double posicion_longitud;
	public String getApellido_materno() {
		return apellido_materno;
	}
	public String getApellido_paterno() {
		return apellido_paterno;
	}
	public int getCantidad_servicios() {
		return cantidad_servicios;
	}
	public String getColor() {
		return color;
	}
	public String getCreacion_fecha() {
		return creacion_fecha;
	}
	public double getEstrellas() {
		return estrellas;
	}
	public int getEta_distancia() {
		return eta_distancia;
	}
	public int getEta_segundos() {
		return eta_segundos;
	}
	public String getIdConductor() {
		return idConductor;
	}
	public int getIdOfertaDetalle() {
		return idOfertaDetalle;
	}
	public String getMarca() {
		return marca;
	}
	public String getModelo() {
		return modelo;
	}
	public double getMonto() {
		return monto;
	}
	public String getNombres() {
		return nombres;
	}
	public double getPosicion_latitud() {
		return posicion_latitud;
	}
	public double getPosicion_longitud() {
		return posicion_longitud;
	}
	public void setApellido_materno(String apellido_materno) {
		this.apellido_materno = apellido_materno;
	}
	public void setApellido_paterno(String apellido_paterno) {
		this.apellido_paterno = apellido_paterno;
	}
	public void setCantidad_servicios(int cantidad_servicios) {
		this.cantidad_servicios = cantidad_servicios;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public void setCreacion_fecha(String creacion_fecha) {
		this.creacion_fecha = creacion_fecha;
	}
	public void setEstrellas(double estrellas) {
		this.estrellas = estrellas;
	}
	public void setEta_distancia(int eta_distancia) {
		this.eta_distancia = eta_distancia;
	}
	public void setEta_segundos(int eta_segundos) {
		this.eta_segundos = eta_segundos;
	}
	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}
	public void setIdOfertaDetalle(int idOfertaDetalle) {
		this.idOfertaDetalle = idOfertaDetalle;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}
	public void setMonto(double monto) {
		this.monto = monto;
	}
	public void setNombres(String nombres) {
		this.nombres = nombres;
	}
	public void setPosicion_latitud(double posicion_latitud) {
		this.posicion_latitud = posicion_latitud;
	}
	public void setPosicion_longitud(double posicion_longitud) {
		this.posicion_longitud = posicion_longitud;
	}
	
	
}
