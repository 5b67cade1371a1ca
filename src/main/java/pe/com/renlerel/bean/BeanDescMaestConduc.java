/*
 * Bundles a result code and text with two lists, one of BeanMsgPred and one of BeanParametro.
 * Every accessor reads or replaces a single field directly.
 */
package pe.com.renlerel.bean;

import java.util.List;

public class BeanDescMaestConduc {
	
	private int idResultado;	
	/**
	 * Both lists start null until set. The setters store the caller's list reference, and the
	 * getters return that same list.
	 */
	private List<BeanMsgPred> listBeanMsgPred;
	private List<BeanParametro> listParametro;
	private String resultado;	
	
	public int getIdResultado() {
		return idResultado;
	}

	public List<BeanMsgPred> getListBeanMsgPred() {
		return listBeanMsgPred;
	}	

	public List<BeanParametro> getListParametro() {
		return listParametro;
	}	

	public String getResultado() {
		return resultado;
	}	

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public void setListBeanMsgPred(List<BeanMsgPred> listBeanMsgPred) {
		this.listBeanMsgPred = listBeanMsgPred;
	}

	public void setListParametro(List<BeanParametro> listParametro) {
		this.listParametro = listParametro;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
}
