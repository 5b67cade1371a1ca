/*
 * Shows payment types as fixed-size horizontal cells, reusing the service-type cell layout with
 * its image hidden, and tracks one selected index. The selected cell gets the profile background
 * and primary-coloured text; the others get no background and white text. A tap goes through
 * select, which moves the index, tells the listener and redraws all cells.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import app.base.BaseActivity;
import app.model.UiUtils;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanTipoPago;

/**
 * Horizontal list of payment types, the twin of TipoServicioAdapter: cells of a fixed size, one
 * of them highlighted. A tap on a cell selects it and tells the listener.
 */
public class PaymentTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BeanTipoPago> items;
    /**
     * Null until setListener. select calls it directly, so setListener must come before any tap or
     * select call.
     */
    private SelectionListener listener;
    private BaseActivity colorProvider;
    private int selectedPosition = 0;
    /**
     * Cell size passed straight to LayoutParams, so it is in pixels or a LayoutParams constant
     * such as MATCH_PARENT.
     */
    private int itemWidth;
    private int itemHeight;

    public PaymentTypeAdapter(List<BeanTipoPago> items, BaseActivity colorProvider, int itemWidth, int itemHeight) {
        this.items = items;
        this.colorProvider = colorProvider;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /** Only stores the index; the caller refreshes the list for the highlight to move. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /** Selects the cell at position and tells the listener, as a tap on that cell does. */
    public void select(int position) {
        selectedPosition = position;
        // The index moves before the listener runs, so getSelectedItem called from the listener
        // returns the new item.
        listener.onItemSelected(items.get(position));
        notifyDataSetChanged();
    }

    public BeanTipoPago getSelectedItem() {
        return items.get(selectedPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tipo_servicio_horizontal, parent, false);
        return new PaymentTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PaymentTypeViewHolder vh = (PaymentTypeViewHolder) holder;
        BeanTipoPago tipoPago = items.get(position);

        // Fresh params are set on every bind, so each cell keeps the fixed size whatever the
        // inflated layout declares.
        vh.body.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
        if (position == selectedPosition) {
            vh.body.setBackground(UiUtils.getDrawable(colorProvider, R.drawable.bg_edit_profile));
            vh.description.setTextColor(colorProvider.getColorCompat(colorProvider, R.color.colorPrimary));
        } else {
            // Both branches set background and colour because holders are recycled; without this
            // one, a reused cell would keep the highlight.
            vh.body.setBackground(null);
            vh.description.setTextColor(colorProvider.getColorCompat(colorProvider, R.color.md_white_1000));
        }
        vh.description.setText(tipoPago.getDescripcion());
        vh.tipoPago = tipoPago;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class PaymentTypeViewHolder extends RecyclerView.ViewHolder {
        View body;
        TextView description;
        BeanTipoPago tipoPago;

        PaymentTypeViewHolder(View view) {
            super(view);
            body = view.findViewById(R.id.itm_tsh_body);
            description = view.findViewById(R.id.itm_tsh_descripcion);
            // The shared layout's image slot is hidden, so a cell shows its text alone.
            view.findViewById(R.id.itm_tsh_imagen).setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so after list changes the tap selects the
                    // row the cell shows now.
                    select(getAdapterPosition());
                }
            });
        }
    }
}
