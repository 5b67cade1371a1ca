package pe.com.renlerel.bean.direction;

/**
 * Origin and destination of a directions request.
 */
public class DirectionRequest {

	public double latitudOrigen;
	public double longitudOrigen;
	public double latitudDestino;
	public double longitudDestino;
}
