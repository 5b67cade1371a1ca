/*
 * Holds one tracking point for a service: ids, timestamp text, coordinates, approximate time and
 * distance, position text, and service, vehicle and work-mode codes. Fields are stored as given,
 * and latitud and longitud are doubles with no range check.
 */
package pe.com.renlerel.bean;

public class BeanTracking{

	private int idTracking;
	/**
	 * The timestamp is kept as text and is never parsed here.
	 */
	private String dtfecha;
	private int idServicio;
	private String idConductor;
	private double latitud;
	private double longitud;
	/**
	 * Approximate minutes are a String while approximate distance is a double; neither is derived
	 * from the coordinates.
	 */
	private String minAproximado;
	private double distanciaAproximado;
	private String posicion;
	/**
	 * Both type codes start as the text "0" rather than null, so their getters return non-null
	 * until a setter passes null.
	 */
	private String tipoServicio = "0";
	private String tipoVehiculo = "0";
	/**
	 * Defaults to 0, like the other numeric fields.
	 */
	private int modalidadTrabajo;

	public double getDistanciaAproximado() {
		return distanciaAproximado;
	}
	public int getIdTracking() {
		return idTracking;
	}
	public String getDtfecha() {
		return dtfecha;
	}
	public String getIdConductor() {
		return idConductor;
	}
	public int getIdServicio() {
		return idServicio;
	}
	public double getLatitud() {
		return latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public String getMinAproximado() {
		return minAproximado;
	}
	public int getModalidadTrabajo() {
		return modalidadTrabajo;
	}
	public String getPosicion() {
		return posicion;
	}
	public String getTipoServicio() {
		return tipoServicio;
	}
	public String getTipoVehiculo() {
		return tipoVehiculo;
	}
	
	public void setDistanciaAproximado(double distanciaAproximado) {
		this.distanciaAproximado = distanciaAproximado;
	}
	public void setIdTracking(int idTracking) {
		this.idTracking = idTracking;
	}
	public void setDtfecha(String dtfecha) {
		this.dtfecha = dtfecha;
	}
	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}
	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}
	public void setMinAproximado(String minAproximado) {
		this.minAproximado = minAproximado;
	}
	public void setModalidadTrabajo(int modalidadTrabajo) {
		this.modalidadTrabajo = modalidadTrabajo;
	}
	public void setPosicion(String posicion) {
		this.posicion = posicion;
	}
	public void setTipoServicio(String tipoServicio) {
		this.tipoServicio = tipoServicio;
	}
	public void setTipoVehiculo(String tipoVehiculo) {
		this.tipoVehiculo = tipoVehiculo;
	}
	
    

}
