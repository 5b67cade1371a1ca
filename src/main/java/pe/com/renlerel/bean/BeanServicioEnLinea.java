/*
 * Holds an HTTP response with two lists of in-progress services and one service to rate, all of
 * the BeanServicioEnCurso type.
 */
package pe.com.renlerel.bean;

import java.util.List;

import pe.com.selnelia.bean.BeanHTTP;

public class BeanServicioEnLinea extends BeanHTTP{

	/**
	 * Lista de servicios que son pool.
	 */
	private List<BeanServicioEnCurso> lstServiciosPoolColectivo;
	private List<BeanServicioEnCurso> lstServiciosEnCurso;
	/**
	 * Stays null until setServicioCalificar is called, and both lists are null by default, so
	 * callers must check them before use.
	 */
	private BeanServicioEnCurso servicioCalificar;
	
	public List<BeanServicioEnCurso> getLstServiciosEnCurso() {
		return lstServiciosEnCurso;
	}
	public List<BeanServicioEnCurso> getLstServiciosPoolColectivo() {
		return lstServiciosPoolColectivo;
	}
	public BeanServicioEnCurso getServicioCalificar() {
		return servicioCalificar;
	}

	public void setLstServiciosEnCurso(List<BeanServicioEnCurso> lstServiciosEnCurso) {
		this.lstServiciosEnCurso = lstServiciosEnCurso;
	}
	public void setLstServiciosPoolColectivo(
			List<BeanServicioEnCurso> lstServiciosPoolColectivo) {
		this.lstServiciosPoolColectivo = lstServiciosPoolColectivo;
	}
	public void setServicioCalificar(BeanServicioEnCurso servicioCalificar) {
		this.servicioCalificar = servicioCalificar;
	}


}
