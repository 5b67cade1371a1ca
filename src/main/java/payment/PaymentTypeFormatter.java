package payment;

import android.content.Context;

import pe.com.renlerel.bean.BeanTipoPago;
import si.AppDao;

/**
 * Display name of a payment type id, taken from the payment types of the master data (TRTipoPago).
 */
public class PaymentTypeFormatter {

    /**
     * An id the local table does not hold gives "".
     */
    public static String format(Context context, int idTipoPago) {
        for (BeanTipoPago tipoPago : new AppDao(context).getTiposPago()) {
            if (tipoPago.getIdTipoPago() == idTipoPago) {
                return tipoPago.getDescripcion();
            }
        }
        return "";
    }
}
