package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.fenlero.client.taxidirectocliente.R;

import pe.com.renlerel.bean.contacto.BeanFactura;
import ui.ToastUtils;

/**
 * Form for the RUC a factura goes to (rootView): RUC number and business name. "Continuar" hands a
 * valid entry to the listener, the close button cancels.
 */
public class RucHelper {

    private final Context context;
    private final EditText rucInput;
    private final EditText razonSocialInput;
    private final RucListener listener;

    public RucHelper(Context context, View rootView, RucListener listener) {
        this.context = context;
        this.listener = listener;
        rucInput = rootView.findViewById(R.id.anadir_ruc_txv_ruc);
        razonSocialInput = rootView.findViewById(R.id.anadir_ruc_txv_razonsocial);
        rootView.findViewById(R.id.anadir_ruc_btn_continuar).setOnClickListener(v -> submit());
        rootView.findViewById(R.id.anadir_ruc_btn_cerrar).setOnClickListener(v -> listener.onCancel());
    }

    /**
     * Same checks and messages as the add sheet of ActMisRuc: both fields filled, RUC of 11
     * characters.
     */
    private void submit() {
        String ruc = rucInput.getText().toString().trim();
        String razonSocial = razonSocialInput.getText().toString().trim();
        if (ruc.isEmpty()) {
            ToastUtils.show(context, "Ingresar un RUC válido.");
        } else if (razonSocial.isEmpty()) {
            ToastUtils.show(context, "Ingresar una Razón Social.");
        } else if (ruc.length() != 11) {
            ToastUtils.show(context, "El número de RUC debe tener 11 dígitos.");
        } else {
            BeanFactura factura = new BeanFactura();
            factura.setRuc(ruc);
            factura.setRazonSocial(razonSocial);
            listener.onRucSelected(factura);
        }
    }

    public interface RucListener {
        void onCancel();

        void onRucSelected(BeanFactura factura);
    }
}
