/*
 * Lists cost centres as a single-choice list. The chosen row's icon and text are tinted with the
 * primary colour and the rest are black. A row tap stores its adapter position in
 * selectedPosition, requests a rebind of every row to move the highlight, then passes the bound
 * item to the SelectionListener. replaceItems swaps in a new list and clears the selection.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.List;

import listeners.SelectionListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanCentroCosto;
import app.model.UiUtils;

public class CentroCostoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BeanCentroCosto> items;
    private Context context;
    private SelectionListener listener;
    /**
     * NO_POSITION means no row is highlighted. The field is public, so callers can set it, and the
     * change shows on the next bind.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    public CentroCostoAdapter(List<BeanCentroCosto> items, Context context, SelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_centro_costo, parent, false);

        return new CentroCostoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CentroCostoViewHolder vh = (CentroCostoViewHolder) holder;

        final BeanCentroCosto item = items.get(position);

        vh.descripcion.setText(item.getDescripcion());

        if (position == selectedPosition) {
            // The icon gets a colour resource id, while the text colour is first resolved to a
            // colour value through UiUtils.
            vh.image.setTint(R.color.colorPrimary);
            vh.descripcion.setTextColor(UiUtils.getColor(context, R.color.colorPrimary));
        } else {
            vh.image.setTint(R.color.md_black_1000);
            vh.descripcion.setTextColor(UiUtils.getColor(context, R.color.md_black_1000));
        }

        // The click handler is created once per holder, so it reads this field to report the item
        // now bound to this recycled view.
        vh.costo = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class CentroCostoViewHolder extends RecyclerView.ViewHolder {

        public SDImageViewCompat image;
        public TextView descripcion;
        public BeanCentroCosto costo;

        CentroCostoViewHolder(View itemView) {
            super(itemView);

            this.image = itemView.findViewById(R.id.item_icc_imagen);
            this.descripcion = itemView.findViewById(R.id.item_icc_descripcion);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOuter().selectedPosition = getAdapterPosition();
                    // The rebind is only requested here, so the listener runs before the rows are
                    // redrawn with the new highlight.
                    notifyDataSetChanged();
                    listener.onItemSelected(costo);
                }
            });
        }

        final CentroCostoAdapter getOuter() {
            return CentroCostoAdapter.this;
        }

    }

    public void replaceItems(List<BeanCentroCosto> costos) {
        // Copies into a new ArrayList, so later adds or removes on the caller's list do not reach
        // the adapter. The selection is reset because old positions may no longer point to the
        // same items.
        items = new ArrayList<BeanCentroCosto>();
        items.addAll(costos);
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

}
