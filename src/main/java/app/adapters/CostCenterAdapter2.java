/*
 * Shows a single-choice list whose rows hold either cost-centre beans or client-assignment beans,
 * mixed in one untyped list. onBindViewHolder picks each row's label by the item's runtime type.
 * It paints the row at selectedPosition in the primary colour and every other row black. A row
 * click in the holder writes selectedPosition, redraws the list and then passes that row's item to
 * the SelectionListener. setItems swaps in a copy of new data and clears the selection.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import app.model.UiUtils;
import listeners.SelectionListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanCentroCosto;
import pe.com.renlerel.bean.price.BeanClienteEncargo;

public class CostCenterAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Untyped so both bean kinds can share one list; an element of any other type binds without
     * touching the label, so the row keeps whatever text its recycled view last showed.
     */
    private List<?> items;
    private Context context;
    private SelectionListener listener;

    /**
     * -1 means nothing is selected: positions start at 0, so no row matches and every row draws
     * black. The field is public, but only a click or setItems triggers a redraw after it changes.
     */
    public int selectedPosition = -1;

    // Constructor
    public CostCenterAdapter2(List<?> items, Context context, SelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this holder type.
        CostCenterViewHolder viewHolder = (CostCenterViewHolder) holder;
        Object item = items.get(position);

        // Determina si es un Centro de Costo o un Beneficiario
        if (item instanceof BeanCentroCosto) {
            BeanCentroCosto centroCosto = (BeanCentroCosto) item;
            viewHolder.descriptionView.setText(centroCosto.getDescripcion());
        } else if (item instanceof BeanClienteEncargo) {
            BeanClienteEncargo beneficiario = (BeanClienteEncargo) item;
            viewHolder.descriptionView.setText(beneficiario.getCodigo());  //TODO QUE MUESTRO AQUÍ?
        }

        // The same comparison drives the icon tint here and the text colour below, so a selected
        // row shows both in the primary colour.
        if (position == selectedPosition) {
            viewHolder.iconView.setTint(R.color.colorPrimary);
        } else {
            viewHolder.iconView.setTint(R.color.md_black_1000);
        }

        viewHolder.descriptionView.setTextColor(UiUtils.getColor(context,
                position == selectedPosition ? R.color.colorPrimary : R.color.md_black_1000));

        // Kept so the click handler can give the listener the exact object bound to this row, with
        // no lookup by position.
        viewHolder.item = item;  // Guardamos el item actual en el ViewHolder
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutInflater) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_centro_costo, parent, false);

        return new CostCenterViewHolder(view);
    }

    public void setItems(List<?> newItems) {
        // A new list is built, so later edits to the caller's list do not reach the adapter until
        // setItems is called again.
        this.items = new ArrayList<>(newItems);
        // An index kept from the old list would highlight an unrelated row of the new one.
        selectedPosition = -1;  // Resetea la selección
        notifyDataSetChanged();  // Notifica al adaptador que los ítems cambiaron
    }

    private class CostCenterViewHolder extends RecyclerView.ViewHolder {

        public TextView descriptionView;
        public SDImageViewCompat iconView;
        public Object item;  // Objeto dinámico (Centro de Costo o Beneficiario)

        public CostCenterViewHolder(View itemView) {
            super(itemView);

            iconView = (SDImageViewCompat) itemView.findViewById(R.id.item_icc_imagen);
            descriptionView = (TextView) itemView.findViewById(R.id.item_icc_descripcion);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives -1 while the row has no settled position, for
                    // example right after a data change; in that case no row is highlighted.
                    getOuterAdapter().selectedPosition = getAdapterPosition();
                    // A full redraw repaints both the previously selected row and the new one;
                    // notifying only the clicked row would leave the old highlight in place.
                    CostCenterAdapter2.this.notifyDataSetChanged();  // Vuelve a dibujar la lista
                    listener.onItemSelected(item);  // Notifica al listener el item seleccionado
                }
            });
        }

        final CostCenterAdapter2 getOuterAdapter() {
            return CostCenterAdapter2.this;
        }
    }
}
