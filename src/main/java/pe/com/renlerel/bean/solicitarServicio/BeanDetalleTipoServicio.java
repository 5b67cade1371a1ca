package pe.com.renlerel.bean.solicitarServicio;

/**
 * The fare of one service type. It has the fields of BeanDetalleTipoServicioRecalculotarifa, the
 * same detail as the fare recalculation returns.
 */
public class BeanDetalleTipoServicio extends BeanDetalleTipoServicioRecalculotarifa {
}
