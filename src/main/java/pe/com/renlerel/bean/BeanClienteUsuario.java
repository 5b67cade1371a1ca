/*
 * Holds one client user's record as a mutable bean: identity, contact and credential strings,
 * cost-centre and company links, balances, limits, schedule objects and acceptance flags. Apart
 * from the two constructors, every member is a plain accessor that reads or replaces one field
 * with no checks or conversion. The no-arg constructor sets most string fields to "", so reading
 * them gives "" rather than null until something overwrites them. The second constructor builds
 * the record from a BeanClienteUsuarioV2, and that class has a constructor going the other way, so
 * the two types convert into each other.
 */
package pe.com.renlerel.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.SDBean;

public class BeanClienteUsuario extends SDBean {

	/**
	 * Exposed through isLimite and setLimite; like the other booleans here, it starts false
	 * because no constructor sets it.
	 */
	private boolean isLimite;	
	/**
	 * Starts null; only setClientConfig fills it, so callers of getClientConfig must allow for
	 * null.
	 */
	private BeanConfig clientConfig;
	
	/**
	 * Starts null. getImage and setImage pass the array reference itself, so writes through a
	 * returned array change the bean's data.
	 */
	private byte[] image;
	/**
	 * Created at construction, so getValues gives an empty map rather than null until setValues
	 * swaps in another map, which may be null.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * ciudad, direccion and ordenInterno get no default in the constructor, so they stay null
	 * until set, unlike most strings in this class.
	 */
	private String ciudad;
	private String direccion;
	private String ordenInterno;
	
	/**
	 * The three BeanHorario references start null, and nothing in this class creates them.
	 */
	private BeanHorario horarioInicio;
	private BeanHorario horarioExtendido;
	private BeanHorario horarioFinEspecial;
	private boolean flagHorarioEspecial;
	private boolean isLogout;
	private boolean isPoliticasAceptado;
	private boolean isTarifaDolares;
	private boolean isTerminosAceptado;
	/**
	 * The balances are doubles and start at 0.0 until set.
	 */
	private double saldoActual;
	private double saldoInicial;
	private double saldoPrepago;
		
	/**
	 * Kept as an int rather than a boolean, so it can carry more than two values; it starts at 0.
	 */
	private int flagRealizandoPago;
	
	private boolean activo;
	private int codigoInfoBip;
	private int cuotaServicio;
	private double direccionLatitud;
	private double direccionLongitud;
	private int idAprobador;
	private int idCompany;
	private int idSupervisor;
	private int limiteDisponible;
	private int limiteServicio;
	private int rol;
	private String apellidos;
	private String celular;
	private String clave;
	private String codCentroCosto;
	private String codigoActivacion;
	private String codigoIMEI;
	/**
	 * Not among the strings given "" in the constructor, so it reads as null until
	 * setCodigoTrabajador is called.
	 */
	private String codigoTrabajador;
	private String descCentroCosto;
	private String dni;
	private String dtfechaNacimiento;
	private String email;
	private int idCentroCosto;
	private int idCliente;
	private int idEmpresa;
	private int idResultado;

	private String isoCountryCode;
	/**
	 * Set to a new empty ArrayList in the no-arg constructor. The getter hands out that same list,
	 * so adding through it changes the bean.
	 */
	private List<String> lstQueryMaestro;
	private String materno;
	private String nomEmpresa;
	private String nombreCompleto;
	private String nombres;
	private String paterno;	
	private String pinSeguridad;
	private String resultado;
	private String tipoCliente;
	private String userTokenId;
	private String aprobador;
	private String area;
	private String supervisor;	
	
	/**
	 * Runs the superclass no-arg constructor first, then gives the query list and most String
	 * fields non-null defaults. For example, a fresh bean returns "" from getDni but null from
	 * getCiudad.
	 */
	public BeanClienteUsuario() {
		super();
		lstQueryMaestro = new ArrayList<String>();
		
		apellidos = "";
		celular = "";
		clave = "";
		codCentroCosto = "";
		codigoActivacion = "";
		codigoIMEI = "";
		descCentroCosto = "";
		dni = "";
		dtfechaNacimiento = "";
		email = "";
		// This assignment gives the same 0 that Java already sets; the other int fields rely on
		// that implicit default.
		idCentroCosto = 0; 
		isoCountryCode = "";
		materno = "";
		nomEmpresa = "";
		nombreCompleto = "";
		nombres = "";
		paterno = "";
		pinSeguridad = "";
		resultado = "";
		tipoCliente = "";		
		userTokenId = "";
		aprobador = "";
		area = "";
		supervisor = "";
	}

	/**
	 * Copies the fields the V2 form shares with this class. A null usuario throws
	 * NullPointerException at the first getter call.
	 */
	public BeanClienteUsuario(BeanClienteUsuarioV2 usuario) {
		// Calling this() first gives every field that V2 does not carry the usual defaults. For
		// example, materno and dni stay "" after the copy.
		this();
		this.apellidos = usuario.getApellidos();
		this.idResultado = usuario.getIdResultado();
		// V2 strings that were never set come through as null and overwrite the "" defaults. V2's
		// resultado is the exception, because it defaults to "".
		this.resultado = usuario.getResultado();
		this.idCliente = usuario.getIdCliente();
		this.idEmpresa = usuario.getIdEmpresa();
		this.nombres = usuario.getNombres();
		// Both apellidos and paterno take V2's single apellidos value, so a V2 surname "A B" gives
		// apellidos = paterno = "A B" while materno stays "".
		this.paterno = usuario.getApellidos();
		this.nombreCompleto = usuario.getNombreCompleto();
		this.email = usuario.getEmail();
		this.clave = usuario.getClave();
		this.celular = usuario.getCelular();
		// V2 spells the getter getCodigoImei; its value lands in codigoIMEI here.
		this.codigoIMEI = usuario.getCodigoImei();
	}

	public boolean getActivo() {
		return activo;
	}
	
	public String getApellidos() {
		return apellidos;
	}
	
	public String getAprobador() {
		return aprobador;
	}
	
	public String getArea() {
		return area;
	}
	
	public String getCelular() {
		return celular;
	}
	
	public String getCiudad() {
		return ciudad;
	}

	public String getClave() {
		return clave;
	}	

	public BeanConfig getClientConfig() {
		return clientConfig;
	}

	public String getCodCentroCosto() {
		return codCentroCosto;
	}

	public String getCodigoActivacion() {
		return codigoActivacion;
	}

	public String getCodigoIMEI() {
		return codigoIMEI;
	}
	
	public int getCodigoInfoBip() {
		return codigoInfoBip;
	}

	public String getCodigoTrabajador() {
		return codigoTrabajador;
	}

	public int getCuotaServicio() {
		return cuotaServicio;
	}
	
	public String getDescCentroCosto() {
		return descCentroCosto;
	}

	public String getDireccion() {
		return direccion;
	}
	
	public double getDireccionLatitud() {
		return direccionLatitud;
	}
	
	public double getDireccionLongitud() {
		return direccionLongitud;
	}

	public String getDni() {
		return dni;
	}

	public String getDtfechaNacimiento() {
		return dtfechaNacimiento;
	}

	public String getEmail() {
		return email;
	}

	public int getFlagRealizandoPago() {
		return flagRealizandoPago;
	}

	public BeanHorario getHorarioExtendido() {
		return horarioExtendido;
	}

	public BeanHorario getHorarioFinEspecial() {
		return horarioFinEspecial;
	}

	public BeanHorario getHorarioInicio() {
		return horarioInicio;
	}
	
	public int getIdAprobador() {
		return idAprobador;
	}
	
	public int getIdCentroCosto() {
		return idCentroCosto;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public int getIdCompany() {
		return idCompany;
	}

	public int getIdEmpresa() {
		return idEmpresa;
	}

	public int getIdResultado() {
		return idResultado;
	}
	
	public int getIdSupervisor() {
		return idSupervisor;
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public byte[] getImage() {
		return image;
	}
	
	public String getIsoCountryCode() {
		return isoCountryCode;
	}	
	
	public int getLimiteDisponible() {
		return limiteDisponible;
	}
	
	public int getLimiteServicio() {
		return limiteServicio;
	}
	
	/**
	 * Returns the live list; callers that mutate it change this bean's state.
	 */
	public List<String> getLstQueryMaestro() {
		return lstQueryMaestro;
	}

	public String getMaterno() {
		return materno;
	}

	public String getNomEmpresa() {
		return nomEmpresa;
	}	

	public String getNombreCompleto() {
		return nombreCompleto;
	}
	
	public String getNombres() {
		return nombres;
	}

	public String getOrdenInterno() {
		return ordenInterno;
	}
	
	public String getPaterno() {
		return paterno;
	}

	public String getPinSeguridad() {
		return pinSeguridad;
	}	

	public String getResultado() {
		return resultado;
	}

	public int getRol() {
		return rol;
	}

	public double getSaldoActual() {
		return saldoActual;
	}

	public double getSaldoInicial() {
		return saldoInicial;
	}

	public double getSaldoPrepago() {
		return saldoPrepago;
	}

	public String getSupervisor() {
		return supervisor;
	}	

	public String getTipoCliente() {
		return tipoCliente;
	}

	public String getUserTokenId() {
		return userTokenId;
	}

	/**
	 * Returns the live map, so entries put through it are visible to later callers.
	 */
	public HashMap<String, String> getValues() {
		return values;
	}	
	
	public boolean isFlagHorarioEspecial() {
		return flagHorarioEspecial;
	}
	
	/**
	 * Reads the isLimite field; the matching setter is named setLimite.
	 */
	public boolean isLimite() {
		return isLimite;
	}
	
	public boolean isLogout() {
		return isLogout;
	}	

	public boolean isPoliticasAceptado() {
		return isPoliticasAceptado;
	}

	public boolean isTarifaDolares() {
		return isTarifaDolares;
	}

	public boolean isTerminosAceptado() {
		return isTerminosAceptado;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}	

	public void setAprobador(String aprobador) {
		this.aprobador = aprobador;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public void setClientConfig(BeanConfig clientConfig) {
		this.clientConfig = clientConfig;
	}

	public void setCodCentroCosto(String codCentroCosto) {
		this.codCentroCosto = codCentroCosto;
	}

	public void setCodigoActivacion(String codigoActivacion) {
		this.codigoActivacion = codigoActivacion;
	}

	public void setCodigoIMEI(String codigoIMEI) {
		this.codigoIMEI = codigoIMEI;
	}

	public void setCodigoInfoBip(int codigoInfoBip) {
		this.codigoInfoBip = codigoInfoBip;
	}

	public void setCodigoTrabajador(String codigoTrabajador) {
		this.codigoTrabajador = codigoTrabajador;
	}

	public void setCuotaServicio(int cuotaServicio) {
		this.cuotaServicio = cuotaServicio;
	}

	public void setDescCentroCosto(String descCentroCosto) {
		this.descCentroCosto = descCentroCosto;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public void setDireccionLatitud(double direccionLatitud) {
		this.direccionLatitud = direccionLatitud;
	}

	public void setDireccionLongitud(double direccionLongitud) {
		this.direccionLongitud = direccionLongitud;
	}

	public void setDni(String dni) {
		this.dni = dni;
	}

	public void setDtfechaNacimiento(String dtfechaNacimiento) {
		this.dtfechaNacimiento = dtfechaNacimiento;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFlagHorarioEspecial(boolean flagHorarioEspecial) {
		this.flagHorarioEspecial = flagHorarioEspecial;
	}	

	public void setFlagRealizandoPago(int flagRealizandoPago) {
		this.flagRealizandoPago = flagRealizandoPago;
	}	

	public void setHorarioExtendido(BeanHorario horarioExtendido) {
		this.horarioExtendido = horarioExtendido;
	}

	public void setHorarioFinEspecial(BeanHorario horarioFinEspecial) {
		this.horarioFinEspecial = horarioFinEspecial;
	}

	public void setHorarioInicio(BeanHorario horarioInicio) {
		this.horarioInicio = horarioInicio;
	}

	public void setIdAprobador(int idAprobador) {
		this.idAprobador = idAprobador;
	}

	public void setIdCentroCosto(int idCentroCosto) {
		this.idCentroCosto = idCentroCosto;
	}

	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}

	public void setIdCompany(int idCompany) {
		this.idCompany = idCompany;
	}

	public void setIdEmpresa(int idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public void setIdSupervisor(int idSupervisor) {
		this.idSupervisor = idSupervisor;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public void setIsoCountryCode(String isoCountryCode) {
		this.isoCountryCode = isoCountryCode;
	}

	/**
	 * Writes isLimite; together with isLimite it forms the boolean property pair.
	 */
	public void setLimite(boolean isLimite) {
		this.isLimite = isLimite;
	}

	public void setLimiteDisponible(int limiteDisponible) {
		this.limiteDisponible = limiteDisponible;
	}

	public void setLimiteServicio(int limiteServicio) {
		this.limiteServicio = limiteServicio;
	}

	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}

	/**
	 * Stores the caller's list reference as given. Passing null makes getLstQueryMaestro return
	 * null from then on.
	 */
	public void setLstQueryMaestro(List<String> lstQueryMaestro) {
		this.lstQueryMaestro = lstQueryMaestro;
	}
	
	public void setMaterno(String materno) {
		this.materno = materno;
	}

	public void setNomEmpresa(String nomEmpresa) {
		this.nomEmpresa = nomEmpresa;
	}	

	public void setNombreCompleto(String nombreCompleto) {
		this.nombreCompleto = nombreCompleto;
	}
	
	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	public void setOrdenInterno(String ordenInterno) {
		this.ordenInterno = ordenInterno;
	}
	
	public void setPaterno(String paterno) {
		this.paterno = paterno;
	}	

	public void setPinSeguridad(String pinSeguridad) {
		this.pinSeguridad = pinSeguridad;
	}

	public void setPoliticasAceptado(boolean isPoliticasAceptado) {
		this.isPoliticasAceptado = isPoliticasAceptado;
	}	

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}

	public void setRol(int rol) {
		this.rol = rol;
	}

	public void setSaldoActual(double saldoActual) {
		this.saldoActual = saldoActual;
	}

	public void setSaldoInicial(double saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	public void setSaldoPrepago(double saldoPrepago) {
		this.saldoPrepago = saldoPrepago;
	}

	public void setSupervisor(String supervisor) {
		this.supervisor = supervisor;
	}

	public void setTarifaDolares(boolean isTarifaDolares) {
		this.isTarifaDolares = isTarifaDolares;
	}

	public void setTerminosAceptado(boolean isTerminosAceptado) {
		this.isTerminosAceptado = isTerminosAceptado;
	}	

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public void setUserTokenId(String userTokenId) {
		this.userTokenId = userTokenId;
	}

	/**
	 * Replaces the map reference outright; entries in the previous map are not carried over.
	 */
	public void setValues(HashMap<String, String> values) {
		this.values = values;
	}
}
