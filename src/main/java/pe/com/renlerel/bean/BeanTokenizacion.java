/*
 * Groups a customer's email and id with a device id, OS version, platform and platform version. It
 * is built either empty and then filled by setters, or all at once through the full constructor.
 */
package pe.com.renlerel.bean;

public class BeanTokenizacion {
	
	private String email ;
	private int idCliente;
	private String idEquipo;
	private String versionSO;
	private String versionPlataforma;
	private String plataforma;
	
	
	/**
	 * Leaves every String null and idCliente at 0 until the setters run.
	 */
	public BeanTokenizacion(){}
	
	/**
	 * Takes the values in field order and stores them unchanged; super() only calls Object's
	 * constructor.
	 */
	public BeanTokenizacion(String email, int idCliente, String idEquipo, String versionSO, String versionPlataforma, String plataforma) {
		super();
		this.email = email;
		this.idCliente = idCliente;
		this.idEquipo = idEquipo;
		this.versionSO = versionSO;
		this.versionPlataforma = versionPlataforma;
		this.plataforma = plataforma;
	}

	public String getEmail() {
		return email;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public String getIdEquipo() {
		return idEquipo;
	}
	public String getPlataforma() {
		return plataforma;
	}
	public String getVersionPlataforma() {
		return versionPlataforma;
	}
	public String getVersionSO() {
		return versionSO;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public void setIdEquipo(String idEquipo) {
		this.idEquipo = idEquipo;
	}
	public void setPlataforma(String plataforma) {
		this.plataforma = plataforma;
	}
	public void setVersionPlataforma(String versionPlataforma) {
		this.versionPlataforma = versionPlataforma;
	}
	public void setVersionSO(String versionSO) {
		this.versionSO = versionSO;
	}
}
