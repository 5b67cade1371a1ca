/*
 * Holds a token record: token id and text, customer id, platform and device data, creation and
 * expiry times, and a state. The dates and the state stay as Strings, so nothing here parses them,
 * compares them or checks expiry; callers must do that themselves.
 */
package pe.com.renlerel.bean;

public class BeanTokenizacionresponse {
	
	private int idToken;
	private int idCliente;
	private String plataforma;
	/**
	 * getToken returns this text exactly as stored, with no masking.
	 */
	private String token;
	private String fechaCreacion;
	private String fechaExpiracion;
	private String estado;
	private String idEquipo;
	private String versionSO;
	private String versionPlataforma;
	
	/**
	 * Leaves both ids at 0 and every String null until the setters run.
	 */
	public BeanTokenizacionresponse(){}
	
	/**
	 * Parameter order differs from BeanTokenizacion: idToken comes first and plataforma comes
	 * before the device fields, so positional arguments must follow this list exactly. super()
	 * only calls Object's constructor.
	 */
	public BeanTokenizacionresponse(int idToken, int idCliente, String plataforma, String token,
			String fechaCreacion, String fechaExpiracion, String estado, String idEquipo, String versionSO,
			String versionPlataforma) {
		super();
		this.idToken = idToken;
		this.idCliente = idCliente;
		this.plataforma = plataforma;
		this.token = token;
		this.fechaCreacion = fechaCreacion;
		this.fechaExpiracion = fechaExpiracion;
		this.estado = estado;
		this.idEquipo = idEquipo;
		this.versionSO = versionSO;
		this.versionPlataforma = versionPlataforma;
	}
	

	public String getEstado() {
		return estado;
	}
	public String getFechaCreacion() {
		return fechaCreacion;
	}
	public String getFechaExpiracion() {
		return fechaExpiracion;
	}
	public int getIdCliente() {
		return idCliente;
	}
	public String getIdEquipo() {
		return idEquipo;
	}
	public int getIdToken() {
		return idToken;
	}
	public String getPlataforma() {
		return plataforma;
	}
	public String getToken() {
		return token;
	}
	public String getVersionPlataforma() {
		return versionPlataforma;
	}
	public String getVersionSO() {
		return versionSO;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public void setFechaCreacion(String fechaCreacion) {
		this.fechaCreacion = fechaCreacion;
	}
	public void setFechaExpiracion(String fechaExpiracion) {
		this.fechaExpiracion = fechaExpiracion;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public void setIdEquipo(String idEquipo) {
		this.idEquipo = idEquipo;
	}
	public void setIdToken(int idToken) {
		this.idToken = idToken;
	}
	public void setPlataforma(String plataforma) {
		this.plataforma = plataforma;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setVersionPlataforma(String versionPlataforma) {
		this.versionPlataforma = versionPlataforma;
	}
	public void setVersionSO(String versionSO) {
		this.versionSO = versionSO;
	}

}
