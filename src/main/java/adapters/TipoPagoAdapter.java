/*
 * Shows payment types as radio rows and keeps one selected index shared by the constructor, the
 * bind step and the view holders. The constructor picks the starting index. onBindViewHolder
 * checks the radio of that row alone and shows the cards link only for the card type. Each
 * holder's tap handlers move the index, redraw every row and then report the row's bean to the
 * listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import listener.ListItemClickListener;
import pe.com.renlerel.bean.BeanTipoPago;
import ui.BaseViewHolder;

/**
 * Payment types to choose from, one marked as selected. Tapping a row selects it and reports
 * action 1; the card type's "Mis tarjetas" link selects it and reports action 2.
 */
public class TipoPagoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Credit/debit card payment type: its row offers the card list. */
    private static final int ID_TIPO_PAGO_TARJETA = 7;

    private List<BeanTipoPago> tiposPago;
    private Context context;
    private ListItemClickListener listener;
    /**
     * Index into tiposPago of the checked row. It stays 0 unless a match or a tap changes it, so
     * getSelectedItem needs a non-empty list.
     */
    private int selectedPosition = 0;

    /**
     * The row whose type equals idTipoPagoActual starts selected (the first row when none does).
     */
    public TipoPagoAdapter(List<BeanTipoPago> tiposPago, Context context, int idTipoPagoActual, ListItemClickListener listener) {
        this.tiposPago = tiposPago;
        this.context = context;
        this.listener = listener;
        // The loop does not stop at a match, so when several rows carry idTipoPagoActual the last
        // one wins. For ids [3, 7, 7] with 7, index 2 starts selected.
        for (int i = 0; i < tiposPago.size(); i++) {
            if (tiposPago.get(i).getIdTipoPago() == idTipoPagoActual) {
                selectedPosition = i;
            }
        }
    }

    /**
     * Only stores the index; the caller must refresh the list for the radios to change.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public BeanTipoPago getSelectedItem() {
        return tiposPago.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return tiposPago.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tipo_pago, parent, false);
        return new TipoPagoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TipoPagoViewHolder viewHolder = (TipoPagoViewHolder) holder;
        BeanTipoPago tipoPago = tiposPago.get(position);
        viewHolder.descripcionText.setText(tipoPago.getDescripcion());
        // Only the row equal to selectedPosition is set true, and a selection change redraws every
        // row, so exactly one radio ends up checked.
        viewHolder.seleccion.setChecked(position == selectedPosition);
        viewHolder.tarjetasText.setVisibility(tipoPago.getIdTipoPago() == ID_TIPO_PAGO_TARJETA ? View.VISIBLE : View.GONE);
        // The holder keeps the bean bound now, so its click handlers report the item on screen
        // even after the view is recycled for another position.
        viewHolder.tipoPago = tipoPago;
    }

    private class TipoPagoViewHolder extends BaseViewHolder {
        TextView descripcionText;
        RadioButton seleccion;
        TextView tarjetasText;
        BeanTipoPago tipoPago;

        TipoPagoViewHolder(View itemView) {
            super(itemView);
            descripcionText = itemView.findViewById(R.id.item_tp_descripcion);
            seleccion = itemView.findViewById(R.id.item_tp_seleccion);
            tarjetasText = itemView.findViewById(R.id.item_tp_tarjetas);

            // A tap anywhere on the row reports action 1; the cards link below has its own handler
            // and reports 2.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(1);
                }
            });
            tarjetasText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(2);
                }
            });
        }

        /**
         * The index is updated and all rows redrawn before the listener runs, so a listener that
         * calls getSelectedItem already sees the tapped row.
         */
        private void select(int action) {
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
            listener.onItemClick(action, tipoPago);
        }
    }
}
