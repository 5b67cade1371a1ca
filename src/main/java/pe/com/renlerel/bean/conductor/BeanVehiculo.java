/*
 * Describes one vehicle as a plain SDBean: its plate, make, model, colours, capacities and feature
 * flags. Each field has one getter and one setter that store or return the value as given, with no
 * validation.
 */
package pe.com.renlerel.bean.conductor;

import pe.com.selnelia.bean.SDBean;

public class BeanVehiculo extends SDBean {

	/**
	 * The boolean features read false until set, because they are primitives.
	 */
	private boolean aireAcondicionado;
	private boolean cabinaAislada;
	/**
	 * This field and the other int counts (maletas, malla, pasajeros) read 0 until set. The code
	 * gives their values no range or meaning.
	 */
	private int chargingSpot;
	private String color;
	/**
	 * Kept apart from color. Both are stored as given, with no check that this one is a hex value.
	 */
	private String colorHex;
	private int maletas;
	private int malla;
	private String marca;
	private String modelo;
	private int pasajeros;
	private String placa;

	/**
	 * This int is the only field with a capitalised name, so its setter has to assign it without
	 * "this.".
	 */
	private int LunasPolarizadas;

	public int getChargingSpot() {
		return chargingSpot;
	}

	public String getColor() {
		return color;
	}

	public String getColorHex() {
		return colorHex;
	}

	public int getLunasPolarizadas() {
		return LunasPolarizadas;
	}

	public int getMaletas() {
		return maletas;
	}

	public int getMalla() {
		return malla;
	}

	public String getMarca() {
		return marca;
	}

	public String getModelo() {
		return modelo;
	}

	public int getPasajeros() {
		return pasajeros;
	}

	public String getPlaca() {
		return placa;
	}

	public boolean isAireAcondicionado() {
		return aireAcondicionado;
	}

	public boolean isCabinaAislada() {
		return cabinaAislada;
	}

	public void setAireAcondicionado(boolean aireAcondicionado) {
		this.aireAcondicionado = aireAcondicionado;
	}

	public void setCabinaAislada(boolean cabinaAislada) {
		this.cabinaAislada = cabinaAislada;
	}

	public void setChargingSpot(int chargingSpot) {
		this.chargingSpot = chargingSpot;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setColorHex(String colorHex) {
		this.colorHex = colorHex;
	}

	public void setLunasPolarizadas(int lunasPolarizadas) {
		// The parameter name differs from the field only in case, so this plain assignment writes
		// the field and not the parameter.
		LunasPolarizadas = lunasPolarizadas;
	}

	public void setMaletas(int maletas) {
		this.maletas = maletas;
	}

	public void setMalla(int malla) {
		this.malla = malla;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public void setPasajeros(int pasajeros) {
		this.pasajeros = pasajeros;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}
}
