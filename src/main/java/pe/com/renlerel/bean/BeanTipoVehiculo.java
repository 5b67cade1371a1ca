/*
 * Pairs a vehicle type id with its description; they start as 0 and null.
 */
package pe.com.renlerel.bean;

public class BeanTipoVehiculo{

	private int idTipoVehiculo;
	private String descripcion;
	
	public int getIdTipoVehiculo() {
		return idTipoVehiculo;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setIdTipoVehiculo(int idTipoVehiculo) {
		this.idTipoVehiculo = idTipoVehiculo;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
}
