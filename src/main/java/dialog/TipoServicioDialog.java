package dialog;

import pe.com.renlerel.bean.solicitarServicio.BeanDetalleTipoServicio;

/**
 * Listeners of the service-option cards (DetalleTipoServicioAdapter).
 */
public class TipoServicioDialog {

    /** Told when an unavailable option is tapped. */
    public interface ServiceSelectionListener {
        void onUnavailableSelected();
    }

    /** Told when "more information" is tapped on an available option, after it is selected. */
    public interface UnavailableListener {
        void onMoreInfo(BeanDetalleTipoServicio servicio);
    }
}
