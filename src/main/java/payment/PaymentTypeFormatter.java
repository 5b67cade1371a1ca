package payment;

import android.content.Context;

import com.fenlero.client.taxidirectocliente.R;

import si.AppDao;

/**
 * Name and icon of a payment type (idTipoPago): 2 cash, 3 and 7 card, 1 and 6 company account.
 */
public class PaymentTypeFormatter {

    /** The description the master data holds for the type (TRTipoPago), "" when unknown. */
    public static String getName(Context context, int idTipoPago) {
        return new AppDao(context).getPaymentTypeDescription(idTipoPago);
    }

    public static int getIcon(int idTipoPago) {
        switch (idTipoPago) {
            case 2:
                return R.drawable.ic_pago_efectivo;
            case 3:
            case 7:
                return R.drawable.ic_pago_tarjeta;
            case 1:
            case 6:
                return R.drawable.ic_pago_empresa;
            default:
                return R.drawable.ic_pago_otro;
        }
    }
}
