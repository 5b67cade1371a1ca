/*
 * Wraps the views of a service request form inside a root view, so callers can read and set the
 * specification text, set the origin address, attach click listeners to two confirm buttons and
 * show or hide two panels. The constructor looks up the buttons, the address and the specification
 * input once. The two panels are only known after bindPrimaryPanel and bindSecondaryPanel, so
 * those must run before hidePanels or setSecondaryPanelVisible.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.client.taxidirectocliente.R;

public class ServiceRequestForm {

    private Context context;

    private View rootView;
    private View primaryPanel;
    private View secondaryPanel;
    private EditText specificationInput;
    private TextView originAddressText;
    private View confirmMomentoButton;
    private View confirmReservaButton;

    /**
     * Casts assume these ids resolve to a TextView and an EditText; an id absent from rootView
     * leaves its field null, and the matching setter then throws.
     */
    public ServiceRequestForm(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        this.confirmMomentoButton = rootView.findViewById(R.id.act_new_det_serv_btnConfirmarMomento);
        this.confirmReservaButton = rootView.findViewById(R.id.act_new_det_serv_btnConfirmarReserva);
        this.originAddressText = (TextView) rootView.findViewById(R.id.asdsvc_txvDireccionOrigen);
        this.specificationInput = (EditText) rootView.findViewById(R.id.asdsvc_especificacion);

    }

    /**
     * Reads the input's current text on every call, so it includes any edits made after
     * setSpecification.
     */
    public String getSpecification() {
        return this.specificationInput.getText().toString();
    }

    /**
     * Needs bindPrimaryPanel to have run, since primaryPanel stays null until then.
     */
    public void hidePanels() {
        primaryPanel.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
    }

    public void setConfirmMomentoListener(View.OnClickListener onClickListener) {
        this.confirmMomentoButton.setOnClickListener(onClickListener);
    }

    public void setConfirmReservaListener(View.OnClickListener onClickListener) {
        this.confirmReservaButton.setOnClickListener(onClickListener);
    }

    public void setOriginAddress(String address) {
        originAddressText.setText(address);
    }

    public void setSpecification(String text) {
        specificationInput.setText(text);
    }

    /**
     * Calling again replaces the stored panel, but the earlier panel keeps the listener it was
     * given.
     */
    public void bindPrimaryPanel(View panel, View.OnClickListener onClickListener) {
        this.primaryPanel = panel;
        panel.setOnClickListener(onClickListener);
    }
    public void bindSecondaryPanel(View panel, View.OnClickListener onClickListener) {
        this.secondaryPanel = panel;
        panel.setOnClickListener(onClickListener);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel gives up its layout space; needs
     * bindSecondaryPanel first.
     */
    public void setSecondaryPanelVisible(boolean visible) {
        secondaryPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
