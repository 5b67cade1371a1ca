/*
 * Adds a payment type id, a description and an ISO country code to the fields inherited from
 * BeanTipoPagoVisa.
 */
package pe.com.renlerel.bean;

public class BeanTipoPago extends BeanTipoPagoVisa {
	private int idTipoPago;
	private String descripcion;
	private String ISOCountryCode;

	public String getDescripcion() {
		return descripcion;
	}
	public String getISOCountryCode() {
		return ISOCountryCode;
	}
	public int getIdTipoPago() {
		return idTipoPago;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	/**
	 * Assigns without this because the parameter name differs from the field.
	 */
	public void setISOCountryCode(String iSOCountryCode) {
		ISOCountryCode = iSOCountryCode;
	}
	public void setIdTipoPago(int idTipoPago) {
		this.idTipoPago = idTipoPago;
	}


}
