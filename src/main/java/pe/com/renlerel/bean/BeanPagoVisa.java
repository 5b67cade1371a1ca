/*
 * Holds the state of one card payment, together with an EnumEstadoPago status. The fields cover
 * order and transaction codes, payment info and reason text, customer and cardholder data, two
 * amounts, a user token, service and result fields, and two codNexus codes. The constructor sets
 * every string to "" and the amounts and flags to zero or false, so most getters on a fresh
 * instance return non-null values. The exceptions are estadoPago, which stays null, and the int
 * ids, which stay at 0. No method enforces any link between these fields.
 */
package pe.com.renlerel.bean;

public class BeanPagoVisa {

	/**
	 * These six constants are the only values estadoPago can take besides null; any code that
	 * switches on the status has to cover each of them.
	 */
	public enum EnumEstadoPago {

		PAGO_VISA_PAGADO, PAGO_VISA_PENDIENTE, PAGO_VISA_ERROR, PAGO_VISA_PAGO_RESTANTE, PAGO_VISA_NO_TIPO_PAGO_VISA, PAGO_VISA_MONTO_NO_DEFINIDO
	}

	private int idPagoVisa;
	private String nroOrder;
	private String codTransaccion;
	private String infoPago;
	/**
	 * The constructor does not set this field, so it stays null until setEstadoPago is called, and
	 * a switch on it before then throws a NullPointerException.
	 */
	private EnumEstadoPago estadoPago;
	private String motivo;
	private int idCliente;
	private String correoElectronico;
	private String apellidoTitular;
	private String nombreTitular;
	/**
	 * total and totalServicio are independent doubles; setting one does not change the other, and
	 * neither is checked against the other or against zero.
	 */
	private double total;
	private double totalServicio;
	private String userTokenId;
	private int idServicio;
	private int idResultado;
	private String resultado;
	/**
	 * Starts false, so a fresh bean reports no successful payment until setResultadoPago(true) is
	 * called.
	 */
	private boolean resultadoPago;
	private String codNexusProduct;
	private String codNexusClient;

	/**
	 * idPagoVisa, idCliente and idServicio are not assigned here and keep Java's default of 0.
	 */
	public BeanPagoVisa() {

		nroOrder = "";
		codTransaccion = "";
		infoPago = "";
		motivo = "";
		correoElectronico = "";
		nombreTitular = "";
		apellidoTitular = "";
		userTokenId = "";
		total = 0.0d;
		totalServicio = 0.0d;
		idResultado = 0;
		resultado = "";
		resultadoPago = false;
		codNexusProduct = "";
		codNexusClient = "";

	}

	public String getApellidoTitular() {
		return apellidoTitular;
	}

	public String getCodNexusClient() {
		return codNexusClient;
	}

	public String getCodNexusProduct() {
		return codNexusProduct;
	}

	public String getCodTransaccion() {
		return codTransaccion;
	}

	public String getCorreoElectronico() {
		return correoElectronico;
	}

	public EnumEstadoPago getEstadoPago() {
		return estadoPago;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public int getIdPagoVisa() {
		return idPagoVisa;
	}

	public int getIdResultado() {
		return idResultado;
	}

	public int getIdServicio() {
		return idServicio;
	}

	public String getInfoPago() {
		return infoPago;
	}

	public String getMotivo() {
		return motivo;
	}

	public String getNombreTitular() {
		return nombreTitular;
	}

	public String getNroOrder() {
		return nroOrder;
	}

	public String getResultado() {
		return resultado;
	}

	public double getTotal() {
		return total;
	}

	public double getTotalServicio() {
		return totalServicio;
	}

	public String getUserTokenId() {
		return userTokenId;
	}

	/**
	 * Uses the is prefix of boolean accessors rather than get, so tools that map by bean naming
	 * see the property as resultadoPago.
	 */
	public boolean isResultadoPago() {
		return resultadoPago;
	}

	public void setApellidoTitular(String apellidoTitular) {
		this.apellidoTitular = apellidoTitular;
	}

	public void setCodNexusClient(String codNexusClient) {
		this.codNexusClient = codNexusClient;
	}

	public void setCodNexusProduct(String codNexusProduct) {
		this.codNexusProduct = codNexusProduct;
	}

	public void setCodTransaccion(String codTransaccion) {
		this.codTransaccion = codTransaccion;
	}

	public void setCorreoElectronico(String correoElectronico) {
		this.correoElectronico = correoElectronico;
	}

	public void setEstadoPago(EnumEstadoPago estadoPago) {
		this.estadoPago = estadoPago;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdPagoVisa(int idPagoVisa) {
		this.idPagoVisa = idPagoVisa;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setInfoPago(String infoPago) {
		this.infoPago = infoPago;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public void setNombreTitular(String nombreTitular) {
		this.nombreTitular = nombreTitular;
	}

	public void setNroOrder(String nroOrder) {
		this.nroOrder = nroOrder;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public void setResultadoPago(boolean resultadoPago) {
		this.resultadoPago = resultadoPago;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public void setTotalServicio(double totalServicio) {
		this.totalServicio = totalServicio;
	}

	public void setUserTokenId(String userTokenId) {
		this.userTokenId = userTokenId;
	}

}
