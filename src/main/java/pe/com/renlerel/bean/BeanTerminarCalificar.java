/*
 * Pairs a result code and message with a BeanServicioCalif and a BeanVerificaValeElectronico, each
 * set through its own setter.
 */
package pe.com.renlerel.bean;

/**
 * Extends nothing, unlike most beans here, so it carries no BeanHTTP fields.
 */
public class BeanTerminarCalificar {
	private String resultado;
	private int idResultado;
	private BeanServicioCalif beanServicioCalif;
	private BeanVerificaValeElectronico beanVerificaValeElectronico;
	public String getResultado() {
		return resultado;
	}
	public int getIdResultado() {
		return idResultado;
	}
	public BeanServicioCalif getBeanServicioCalif() {
		return beanServicioCalif;
	}
	public BeanVerificaValeElectronico getBeanVerificaValeElectronico() {
		return beanVerificaValeElectronico;
	}
	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}
	public void setBeanServicioCalif(BeanServicioCalif beanServicioCalif) {
		this.beanServicioCalif = beanServicioCalif;
	}
	public void setBeanVerificaValeElectronico(BeanVerificaValeElectronico beanVerificaValeElectronico) {
		this.beanVerificaValeElectronico = beanVerificaValeElectronico;
	}

}
