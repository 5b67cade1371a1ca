/*
 * Holds per-client app and device settings: client id, app and client-type codes, device name,
 * IMEI, SDK and version data, reservation and service flags with their messages, and a result code
 * and text. Every accessor reads or writes one field with no checks.
 */
package pe.com.renlerel.bean;

public class BeanConfig {

	private int idCliente;
	/**
	 * Explicitly starts at 0, the value Java would give anyway; resultado beside it starts at "".
	 */
	private int idResultado = 0;
	/**
	 * versionCode and versionSDK start at 0 until set.
	 */
	private int versionCode;
	private int versionSDK;
	
	/**
	 * Every string but codTipoCliente defaults to "", so getCodTipoCliente is the one string
	 * getter that can return null on a fresh object.
	 */
	private String codApp = "";
	private String codTipoCliente;
	private String deviceName = "";
	private String imei = "";
	private String msgReserva = "";
	private String msgServicio = "";
	private String resultado = "";
	private String versionName = "";
	
	/**
	 * All four flags start false. isMoto and setMoto read and write the isMoto field.
	 */
	private boolean isMoto;
	private boolean reserva;
	private boolean servicio;
	private boolean updateImei;
	
	public String getCodApp() {
		return codApp;
	}

	public String getCodTipoCliente() {
		return codTipoCliente;
	}

	public String getDeviceName() {
		return deviceName;
	}	

	public int getIdCliente() {
		return idCliente;
	}

	public int getIdResultado() {
		return idResultado;
	}	
	
	public String getImei() {
		return imei;
	}
	
	public String getMsgReserva() {
		return msgReserva;
	}	

	public String getMsgServicio() {
		return msgServicio;
	}

	public String getResultado() {
		return resultado;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionSDK() {
		return versionSDK;
	}
	
	public boolean isMoto() {
		return isMoto;
	}

	public boolean isReserva() {
		return reserva;
	}

	public boolean isServicio() {
		return servicio;
	}

	public boolean isUpdateImei() {
		return updateImei;
	}

	public void setCodApp(String codApp) {
		this.codApp = codApp;
	}

	public void setCodTipoCliente(String codTipoCliente) {
		this.codTipoCliente = codTipoCliente;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMoto(boolean isMoto) {
		this.isMoto = isMoto;
	}

	public void setMsgReserva(String msgReserva) {
		this.msgReserva = msgReserva;
	}

	public void setMsgServicio(String msgServicio) {
		this.msgServicio = msgServicio;
	}

	public void setReserva(boolean reserva) {
		this.reserva = reserva;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public void setServicio(boolean servicio) {
		this.servicio = servicio;
	}

	public void setUpdateImei(boolean updateImei) {
		this.updateImei = updateImei;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionSDK(int versionSDK) {
		this.versionSDK = versionSDK;
	}	
}
