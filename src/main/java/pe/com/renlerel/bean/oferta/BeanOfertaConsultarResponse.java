package pe.com.renlerel.bean.oferta;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanHTTP;
import pe.com.renlerel.bean.BeanServicioEnCurso;

/**
 * A response bean that extends BeanHTTP and groups an idEstado, a list of BeanOferta entries and
 * one BeanServicioEnCurso. None of the three fields has an initialiser.
 */
public class BeanOfertaConsultarResponse extends BeanHTTP {
	
	private int idEstado;
	private ArrayList<BeanOferta> ofertas;
	private BeanServicioEnCurso servicio;
	
	public int getIdEstado() {
		return idEstado;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it also change this
	 * bean. It is null until setOfertas runs.
	 */
	public ArrayList<BeanOferta> getOfertas() {
		return ofertas;
	}
	public BeanServicioEnCurso getServicio() {
		return servicio;
	}
	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}
	public void setOfertas(ArrayList<BeanOferta> ofertas) {
		this.ofertas = ofertas;
	}
	public void setServicio(BeanServicioEnCurso servicio) {
		this.servicio = servicio;
	}



}
