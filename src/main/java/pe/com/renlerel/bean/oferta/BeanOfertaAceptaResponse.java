package pe.com.renlerel.bean.oferta;

/**
 * Reply of accepting an offer.
 */
public class BeanOfertaAceptaResponse {
}
