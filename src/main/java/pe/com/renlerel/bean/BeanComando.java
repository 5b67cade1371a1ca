/*
 * Carries one command record: a command id, a state and zone as ints, a latitude/longitude
 * position, the driver and mobile ids as strings, and a result code with a text. There is no
 * constructor beyond Java's default, so the numbers start at 0 or 0.0 and the strings at null.
 * Each accessor reads or replaces one field with no checks.
 */
package pe.com.renlerel.bean;

public class BeanComando {
	
	private int estado;
	private int idComando;
	/**
	 * The driver and mobile ids are strings here, unlike the int ids next to them.
	 */
	private String idConductor;
	private String idMovil;
	private int idResultado;
	private double latitud;
	private double longitud;
	private String resultado;
	private int zona;
	
	public int getEstado() {
		return estado;
	}	

	public int getIdComando() {
		return idComando;
	}

	public String getIdConductor() {
		return idConductor;
	}

	public String getIdMovil() {
		return idMovil;
	}	

	public int getIdResultado() {
		return idResultado;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public String getResultado() {
		return resultado;
	}

	public int getZona() {
		return zona;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public void setIdComando(int idComando) {
		this.idComando = idComando;
	}

	public void setIdConductor(String idConductor) {
		this.idConductor = idConductor;
	}

	public void setIdMovil(String idMovil) {
		this.idMovil = idMovil;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public void setZona(int zona) {
		this.zona = zona;
	}	
}
