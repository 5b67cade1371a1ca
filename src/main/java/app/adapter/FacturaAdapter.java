/*
 * Lists RUC entries, each row showing a business name, a number, a default checkbox and an edit
 * button. Every tap goes to one listener with an action code and the row's bean. setItems swaps
 * the whole list. Subclasses tune the row-tap code and the checkbox visibility through two
 * protected fields that are read on each bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import listener.ListItemClickListener;
import pe.com.renlerel.bean.contacto.BeanFactura;

/**
 * The client's RUCs (business name and number). A row reports its bean to the listener with an
 * action code: 0 edit, pickAction (1) tap on the row, 3 tap on the default check.
 */
public class FacturaAdapter extends RecyclerView.Adapter<FacturaAdapter.FacturaHolder> {

    /**
     * Subclasses set these in their constructor, before any row is bound, because onBindViewHolder
     * reads them on every bind.
     */
    protected int pickAction = 1;
    protected boolean showDefault = true;
    private List<BeanFactura> items;
    private final ListItemClickListener listener;

    public FacturaAdapter(List<BeanFactura> items, ListItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * Replaces the list and redraws every row; the adapter keeps the caller's list reference.
     */
    public void setItems(List<BeanFactura> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public FacturaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FacturaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ruc, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FacturaHolder holder, int position) {
        BeanFactura factura = items.get(position);
        holder.razonSocial.setText(factura.getRazonSocial());
        holder.ruc.setText(factura.getRuc());
        holder.predeterminado.setVisibility(showDefault ? View.VISIBLE : View.GONE);
        // Only the value 1 checks the box; any other value leaves it unchecked.
        holder.predeterminado.setChecked(factura.getIsPredeterminado() == 1);
        // The listeners are set again on every bind, so a recycled holder captures the bean of its
        // current position.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(pickAction, factura));
        holder.editar.setOnClickListener(v -> listener.onItemClick(0, factura));
        // The CheckBox toggles itself on a tap. It takes the bean's value again only on the next
        // bind.
        holder.predeterminado.setOnClickListener(v -> listener.onItemClick(3, factura));
    }

    public static class FacturaHolder extends RecyclerView.ViewHolder {
        final TextView razonSocial;
        final TextView ruc;
        final CheckBox predeterminado;
        final ImageButton editar;

        FacturaHolder(View itemView) {
            super(itemView);
            razonSocial = itemView.findViewById(R.id.item_ruc_txv_razonsocial);
            ruc = itemView.findViewById(R.id.item_ruc_txv_ruc);
            predeterminado = itemView.findViewById(R.id.item_ruc_chk_predeterminado);
            editar = itemView.findViewById(R.id.item_ruc_btn_editar);
        }
    }
}
