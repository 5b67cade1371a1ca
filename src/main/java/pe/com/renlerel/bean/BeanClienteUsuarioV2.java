/*
 * A smaller client-user bean holding the identity, contact, credential and result fields, plus
 * terms-accepted, logout and email-validation flags. It can be built empty or by copying from a
 * BeanClienteUsuario; BeanClienteUsuario has the matching constructor for converting back. The
 * accessors read or replace one field each with no checks.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

public class BeanClienteUsuarioV2 extends SDBean {

	/**
	 * Neither constructor sets this flag, so it is false until setValidarEmail is called.
	 */
	private boolean validarEmail;
	/**
	 * This is the only string here with a non-null default; the other strings start null on the
	 * no-arg path.
	 */
	private String resultado = "";
	
	/**
	 * Leaves the ids at 0, the flags false, and every string but resultado null.
	 */
	public BeanClienteUsuarioV2() {
	}
	
	/**
	 * Copies the shared fields from the larger bean; a null usuario throws NullPointerException.
	 * Fields that only BeanClienteUsuario has, such as materno or dni, are dropped.
	 */
	public BeanClienteUsuarioV2(BeanClienteUsuario usuario) {
		// The field initialisers, including resultado = "", run before this body even though the
		// fields are declared lower down, so the copied values win.
		this.idResultado = usuario.getIdResultado();
		this.resultado = usuario.getResultado();
		
		this.idCliente = usuario.getIdCliente();
		this.idEmpresa = usuario.getIdEmpresa();
		
	    this.nombres = usuario.getNombres();
	    this.apellidos = usuario.getApellidos();
	    this.nombreCompleto = usuario.getNombreCompleto();
	    this.email = usuario.getEmail();
	    this.clave = usuario.getClave();
	    this.celular = usuario.getCelular();
	    // The source getter is spelled getCodigoIMEI; the value is stored here as codigoImei.
	    this.codigoImei = usuario.getCodigoIMEI();
	    
	    // These two flags go into V2, but the reverse constructor does not read them back.
	    this.isTerminosAceptado = usuario.isTerminosAceptado();
	    this.isLogout = usuario.isLogout();	    
	}

	private int idResultado;
	private int idCliente;
	private int idEmpresa;

	private String nombres;
	private String apellidos;
	private String nombreCompleto;
	private String email;
	private String clave;
	private String celular;
	private String codigoImei;
	private boolean isTerminosAceptado;
	private boolean isLogout;

	public String getApellidos() {
		return apellidos;
	}	

	public String getCelular() {
		return celular;
	}

	public String getClave() {
		return clave;
	}

	public String getCodigoImei() {
		return codigoImei;
	}

	public String getEmail() {
		return email;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public int getIdResultado() {
		return idResultado;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}
	
	public String getNombres() {
		return nombres;
	}
	
	public String getResultado() {
		return resultado;
	}	

	public boolean isLogout() {
		return isLogout;
	}	

	public boolean isTerminosAceptado() {
		return isTerminosAceptado;
	}	
	
	public boolean isValidarEmail() {
		return validarEmail;
	}	

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public void setCodigoImei(String codigoImei) {
		this.codigoImei = codigoImei;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
	
	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}
	
	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}
	
	public void setNombres(String nombres) {
		this.nombres = nombres;
	}	
	
	public void setResultado(String resultado) {
		this.resultado = resultado;
	}	

	public void setTerminosAceptado(boolean isTerminosAceptado) {
		this.isTerminosAceptado = isTerminosAceptado;
	}
	
	public void setValidarEmail(boolean validarEmail) {
		this.validarEmail = validarEmail;
	}	
}
