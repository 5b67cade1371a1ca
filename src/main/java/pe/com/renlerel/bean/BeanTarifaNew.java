/*
 * Holds a fare breakdown: base fare, time surcharge and its flag, an increment value and type, and
 * two totals. It only stores what it is given. totalTarifa and totalTarifaApp are not computed
 * from the base and surcharge, and tieneRecargo is not tied to recargoHorario.
 */
package pe.com.renlerel.bean;

import pe.com.selnelia.bean.SDBean;

public class BeanTarifaNew extends SDBean {

	private double tarifaBase;
	private double recargoHorario;
	private boolean tieneRecargo;
	private double totalTarifa;
	private double totalTarifaApp;
	private double valorRecargoIncremento;
	/**
	 * An int code with no range check; like every numeric field here, it defaults to 0.
	 */
	private int tipoIncremento;

	public double getTarifaBase() {
		return tarifaBase;
	}

	public double getRecargoHorario() {
		return recargoHorario;
	}

	public boolean isTieneRecargo() {
		return tieneRecargo;
	}

	public double getTotalTarifa() {
		return totalTarifa;
	}

	public void setTarifaBase(double tarifaBase) {
		this.tarifaBase = tarifaBase;
	}

	public void setRecargoHorario(double recargoHorario) {
		this.recargoHorario = recargoHorario;
	}

	public void setTieneRecargo(boolean tieneRecargo) {
		this.tieneRecargo = tieneRecargo;
	}

	public void setTotalTarifa(double totalTarifa) {
		this.totalTarifa = totalTarifa;
	}

	public double getValorRecargoIncremento() {
		return valorRecargoIncremento;
	}

	public void setValorRecargoIncremento(double valorRecargoIncremento) {
		this.valorRecargoIncremento = valorRecargoIncremento;
	}

	public int getTipoIncremento() {
		return tipoIncremento;
	}

	public void setTipoIncremento(int tipoIncremento) {
		this.tipoIncremento = tipoIncremento;
	}

	public double getTotalTarifaApp() {
		return totalTarifaApp;
	}

	public void setTotalTarifaApp(double totalTarifaApp) {
		this.totalTarifaApp = totalTarifaApp;
	}
}
