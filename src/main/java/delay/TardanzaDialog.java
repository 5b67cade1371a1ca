package delay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fenlero.client.taxidirectocliente.R;

/**
 * Sheet shown when the assigned driver reports a delay: it gives the driver and the new arrival
 * time, and lets the client wait (accept) or cancel the trip. It opens when built; the screen
 * sets the two buttons' actions through the static accessors.
 */
public class TardanzaDialog {

    private static TardanzaDialog current;

    private final BottomSheetDialog dialog;
    private final View acceptButton;
    private final View cancelButton;

    public TardanzaDialog(String tardanza, String nombreConductor, String idConductor, Context context) {
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        dialog.setContentView(R.layout.dialog_tardanza_conductor);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView body = dialog.findViewById(R.id.dlg_tardanza_txv_body);
        body.setText(context.getString(R.string.dlg_tardanza_body, nombreConductor, tardanza));
        acceptButton = dialog.findViewById(R.id.dlg_tardanza_btn_aceptar);
        cancelButton = dialog.findViewById(R.id.dlg_tardanza_btn_cancelar);
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (current == TardanzaDialog.this) {
                    current = null;
                }
            }
        });
        current = this;
        dialog.show();
    }

    public static View getAcceptButton() {
        return current.acceptButton;
    }

    public static View getCancelButton() {
        return current.cancelButton;
    }

    public static void dismissAccept() {
        if (current != null) {
            current.dialog.dismiss();
        }
    }

    public static void dismissCancel() {
        if (current != null) {
            current.dialog.dismiss();
        }
    }
}
