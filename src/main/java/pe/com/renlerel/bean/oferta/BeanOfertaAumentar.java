package pe.com.renlerel.bean.oferta;

import pe.com.selnelia.bean.SDBean;

/**
 * Carries an idServicio and a monto on top of SDBean through plain getters and setters with no
 * validation. Both default to 0.
 */
public class BeanOfertaAumentar extends SDBean{
	
	private int idServicio;

	private double monto;

	public int getIdServicio() {
		return idServicio;
	}

	public double getMonto() {
		return monto;
	}

	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}

	public void setMonto(double monto) {
		this.monto = monto;
	}
	

}
