/*
 * Turns four cards in a claim layout into a single-choice picker for a complaint reason. Each tap
 * flips the tapped card between a grey highlight and white, and whitens the other three when the
 * tapped card becomes selected. A fixed reason text is stored in selectedMotivo. After every click
 * routed here, the current reason, or null when nothing is selected, goes to the registered
 * CategoryListener. Selection state lives in the cards' background colours and in selectedMotivo
 * together, so any change must update both.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.taxidirectocliente.R;

import pe.com.selnelia.view.material.MaterialButton;

/**
 * Registers itself as click listener on the four cards only; the continue button is looked up but
 * gets no listener from this class.
 */
public class ClaimCategoryView implements View.OnClickListener {
    private Context context;
    private View rootView;
    /**
     * Each card field and its matching selector field are looked up with the same view ID, so both
     * refer to the same card view and a colour set through one is read back through the other.
     */
    public MaterialCardView objetosCard;
    public MaterialCardView objetosSelector;
    public MaterialCardView tratoCard;
    public MaterialCardView tratoSelector;
    public MaterialCardView tarifasCard;
    public MaterialCardView tarifasSelector;
    public MaterialCardView otrosCard;
    public MaterialCardView otrosSelector;
    public MaterialButton continuarButton;

    private CategoryListener listener;
    private String selectedMotivo;

    /**
     * The root view must contain all five IDs, because the four card lookups are used right away
     * to attach listeners.
     */
    public ClaimCategoryView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        this.objetosCard = rootView.findViewById(R.id.cv_reporte_objetos_olvidado);
        this.tratoCard = rootView.findViewById(R.id.cv_reporte_trato_conductor);
        this.tarifasCard = rootView.findViewById(R.id.cv_reporte_tarifas_erradas);
        this.otrosCard = rootView.findViewById(R.id.cv_reporte_otros);
        this.continuarButton = rootView.findViewById(R.id.reclamo_btn_Continuar);

        this.objetosSelector = rootView.findViewById(R.id.cv_reporte_objetos_olvidado);
        this.tratoSelector = rootView.findViewById(R.id.cv_reporte_trato_conductor);
        this.tarifasSelector = rootView.findViewById(R.id.cv_reporte_tarifas_erradas);
        this.otrosSelector = rootView.findViewById(R.id.cv_reporte_otros);

        objetosCard.setOnClickListener(this);
        tratoCard.setOnClickListener(this);
        tarifasCard.setOnClickListener(this);
        otrosCard.setOnClickListener(this);
    }

    /**
     * Must be called before the first card tap, because onClick invokes the listener without a
     * null check.
     */
    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the reason text of the newly selected card, or null after the selected card is
     * tapped again.
     */
    public interface CategoryListener {
        void onCategorySelected(String motivo);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity, so only the four stored card views match; any other view skips
        // every branch but still reaches the listener call.
        if (v == objetosCard) {
            // A card counts as unselected only when its default background colour is exactly
            // Color.WHITE. Selecting a card whitens the other three. Tapping the selected card
            // whitens it and clears selectedMotivo.
            if(objetosSelector.getCardBackgroundColor().getDefaultColor() == Color.WHITE) {
                objetosSelector.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                // Worked case: tapping the objetos card while it is white turns it #ECEDEF, sets
                // "Objetos olvidados", and turns the other three white.
                selectedMotivo = "Objetos olvidados";
                tratoSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                tarifasSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                otrosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                objetosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                selectedMotivo = null;
            }
        } else if (v == tratoCard) {
            if(tratoSelector.getCardBackgroundColor().getDefaultColor() == Color.WHITE) {
                tratoSelector.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                selectedMotivo = "Trato del conductor";
                objetosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                tarifasSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                otrosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                tratoSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                selectedMotivo = null;
            }
        } else if (v == tarifasCard) {
            if(tarifasSelector.getCardBackgroundColor().getDefaultColor() == Color.WHITE) {
                tarifasSelector.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                selectedMotivo = "Tarifas erradas o incorrectas";
                objetosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                tratoSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                otrosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                tarifasSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                selectedMotivo = null;
            }
        } else if (v == otrosCard) {
            if(otrosSelector.getCardBackgroundColor().getDefaultColor() == Color.WHITE) {
                otrosSelector.setCardBackgroundColor(Color.parseColor("#ECEDEF"));
                selectedMotivo = "Otros";
                objetosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                tratoSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                tarifasSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                otrosSelector.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
                selectedMotivo = null;
            }
        }

        // Runs after every click, including deselects, so the listener also sees null when the
        // choice is withdrawn.
        listener.onCategorySelected(selectedMotivo);
    }
}
