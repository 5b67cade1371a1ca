/*
 * Carries a client id with its razonsocial and ruc strings. The three fields start as 0 and null,
 * and each accessor reads or replaces one of them directly.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

public class BeanClienteUsuarioConfig extends SDBean {

	private int idCliente;	
	private String razonsocial;
	private String ruc;
	
	public int getIdCliente() {
		return idCliente;
	}
	
	public String getRazonsocial() {
		return razonsocial;
	}
	
	public String getRuc() {
		return ruc;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setRazonsocial(String razonsocial) {
		this.razonsocial = razonsocial;
	}

	public void setRuc(String ruc) {
		this.ruc = ruc;
	}
}
