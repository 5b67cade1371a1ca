package payment;

import android.content.Context;

import com.fenlero.client.taxidirectocliente.R;

import si.AppDao;

/**
 * Name and icon of a payment type (idTipoPago): the name is the type's description in the local
 * TRTipoPago table; 1 is cash, the other types are paid by card or account.
 */
public class PaymentTypeFormatter {

    public static String getPaymentName(Context context, int idTipoPago) {
        return new AppDao(context).getPaymentTypeDescription(idTipoPago);
    }

    public static int getPaymentIcon(int idTipoPago) {
        return idTipoPago == 1 ? R.drawable.ic_pago_efectivo : R.drawable.ic_pago_tarjeta;
    }
}
