/*
 * Carries four int ids (idCliente, idServicioOferta, idDestino, idServicio) through plain getters
 * and setters with no checks. An id that was never set reads as 0, the default for int.
 */
package pe.com.renlerel.bean.indriver;

public class BeanAsignarPorOferta {
	
	private int idCliente;
	private int idServicioOferta;
	private int idDestino;
	private int idServicio;
	public int getIdCliente() {
		return idCliente;
	}
	public int getIdDestino() {
		return idDestino;
	}
	public int getIdServicio() {
		return idServicio;
	}
	public int getIdServicioOferta() {
		return idServicioOferta;
	}
	public void setIdCliente(int idCliente) {
		this.idCliente = idCliente;
	}
	public void setIdDestino(int idDestino) {
		this.idDestino = idDestino;
	}
	public void setIdServicio(int idServicio) {
		this.idServicio = idServicio;
	}
	public void setIdServicioOferta(int idServicioOferta) {
		this.idServicioOferta = idServicioOferta;
	}
	
	
		
}
