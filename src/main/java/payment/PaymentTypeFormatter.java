package payment;

import android.content.Context;

import com.fenlero.client.taxidirectocliente.R;

import si.AppDao;

/**
 * Name and icon of a payment type (idTipoPago). The name is the description of the type in the
 * master data (TRTipoPago); 7 is payment with a stored card.
 */
public class PaymentTypeFormatter {

    public static String getName(Context context, int idTipoPago) {
        return new AppDao(context).getPaymentTypeDescription(idTipoPago);
    }

    public static int getIconResource(int idTipoPago) {
        return idTipoPago == 7 ? R.drawable.ic_tipo_pago_tarjeta : R.drawable.ic_tipo_pago;
    }
}
