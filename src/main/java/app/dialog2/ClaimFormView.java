/*
 * Shows a claim form with the chosen reason and a free-text observation field, and passes the
 * result to a ClaimListener on send. setMotivo supplies the reason that is both displayed and
 * stored. On send, the reason and the lower-cased observation text are written into one
 * BeanReclamoRef, which is handed to the listener. The back button hides the form's root view and
 * then the soft keyboard.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenlero.client.taxidirectocliente.R;

import app.base.BaseActivity;
import pe.com.selnelia.view.material.MaterialButton;
import pe.com.renlerel.bean.BeanReclamoRef;

public class ClaimFormView implements View.OnClickListener {
    private Context context;
    private View rootView;
    public AppCompatImageButton backButton;
    public AppCompatEditText observacionesInput;
    public AppCompatTextView motivoText;
    public MaterialButton sendButton;
    private String motivo;

    /**
     * Created once with the view and reused: every send overwrites its categoria and detalle and
     * passes the same object again.
     */
    private BeanReclamoRef claim = new BeanReclamoRef();

    private ClaimListener listener;

    public ClaimFormView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        this.motivoText = rootView.findViewById(R.id.tv_motivo_reclamo);
        this.backButton = rootView.findViewById(R.id.dlg_reclamo_btn_back);
        this.sendButton = rootView.findViewById(R.id.btn_Enviar);
        this.observacionesInput = rootView.findViewById(R.id.tv_observaciones);

        this.sendButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Asks the input method service to hide the keyboard for the window that holds the root view.
     */
    private void  hideKeyboard2() {
        InputMethodManager imm2 = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm2.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Lower-cases the whole input before storing it, so "Dejé MI Bolso" becomes "dejé mi bolso".
     */
    private String getDetalle() {
        return observacionesInput.getText().toString().toLowerCase();
    }

    private void setVisible(boolean v) {
        int vis = v ? View.VISIBLE : View.GONE;
        rootView.setVisibility(vis);
    }

    public void hideView() {
        this.setVisible(false);
    }

    /**
     * Holds the reason for the next send and shows it; until this is called, a send stores a null
     * categoria.
     */
    public void setMotivo(String motivo) {
        this.motivo = motivo;
        this.motivoText.setText(motivo);
    }

    public void setListener(ClaimListener listener) {
        this.listener = listener;
    }

    public interface ClaimListener {
        void onSubmit(BeanReclamoRef reclamo);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // setListener must have been called first, since the listener is invoked without a
            // null check.
            claim.setCategoria(motivo);
            claim.setDetalle(getDetalle());

            listener.onSubmit(claim);
        } else if (v == backButton) {
            // Neither hiding step clears the typed observation or the stored reason, so they are
            // still present if the view is shown again.
            hideView();
            hideKeyboard2();
        }
    }
}
