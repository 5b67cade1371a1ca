package app.dialog2;

import android.content.Context;
import android.view.View;

import com.fenlero.client.taxidirectocliente.R;

import pe.com.renlerel.bean.BeanReclamoRef;

/**
 * Claim panel of the rating screen (rootView): a reason card opens the detail form, sending the
 * form hands the claim to the listener, and the close button gives the panel up.
 */
public class ObservationController implements ClaimCategoryView.CategoryListener, ClaimFormView.ClaimListener {

    private final View formView;
    private final ClaimFormView form;
    private final ObservationListener listener;

    public ObservationController(Context context, View rootView, ObservationListener listener) {
        this.listener = listener;
        formView = rootView.findViewById(R.id.view_reclamo_formulario);
        new ClaimCategoryView(context, rootView).setListener(this);
        form = new ClaimFormView(context, formView);
        form.setListener(this);
        rootView.findViewById(R.id.reclamo_btn_cerrar).setOnClickListener(v -> {
            form.hideView();
            listener.onReclamoClosed();
        });
    }

    @Override
    public void onCategorySelected(String motivo) {
        formView.setVisibility(View.VISIBLE);
        form.setMotivo(motivo);
    }

    @Override
    public void onSubmit(BeanReclamoRef reclamo) {
        form.hideView();
        listener.onReclamoSent(reclamo);
    }

    public interface ObservationListener {
        void onReclamoClosed();

        void onReclamoSent(BeanReclamoRef reclamo);
    }
}
