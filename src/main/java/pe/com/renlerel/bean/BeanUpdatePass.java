/*
 * Pairs a customer id and an update flag with a clave string.
 */
package pe.com.renlerel.bean;

public class BeanUpdatePass {
	private int idCliente;
	private boolean update;
	/**
	 * Starts as an empty string, so getClave returns non-null until setClave is given null.
	 */
	private String clave = "";
	public String getClave() {
		return clave;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public boolean isUpdate() {
		return update;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public void setUpdate(boolean update) {
		this.update = update;
	}

	
	
}
