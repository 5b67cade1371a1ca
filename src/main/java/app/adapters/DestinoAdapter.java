/*
 * Shows a trip's destinations, each with a label and the address in title case. By default only
 * the last row is labelled "Destino Final" and the other rows get an empty label. After
 * enableNumbering, every row is numbered from 1, with a "Tú" suffix when the row's passenger id
 * equals the current client's id.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import app.config.StringUtils;
import pe.com.renlerel.bean.BeanDestinoServicio;

public class DestinoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BeanDestinoServicio> items;
    private Context context;
    public int selectedPosition = 0;
    private boolean enableNumbering = false;

    public DestinoAdapter(List<BeanDestinoServicio> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_destinos_reserva, parent, false);

        return new DestinoViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final DestinoViewHolder vh = (DestinoViewHolder) holder;
        final BeanDestinoServicio item = items.get(position);

        // Index of the final destination. With three items it is 2, so only the third row reads
        // "Destino Final" when numbering is off.
        int lastPosition = items.size() - 1;

        if (enableNumbering) {
            // Compares the client id from refreshClienteUsuario, called on each bind, with the
            // row's passenger. For example, row 0 for that client shows "Destino 1 - Tú".
            if (ApplicationClass.getApp().refreshClienteUsuario().getIdCliente() == item.getIdPasajero())
                vh.numeroDestino.setText("Destino " + (position + 1) + " - Tú");
            else
                vh.numeroDestino.setText("Destino " + (position + 1));
        } else {
            // Reached only with numbering off, so the label depends only on whether this row is
            // the last one.
            if (!enableNumbering) {
                if (lastPosition == position)
                    vh.numeroDestino.setText("Destino Final");
                else
                    vh.numeroDestino.setText("");
            } else
                vh.numeroDestino.setText("Destino " + (position + 1));
        }

        vh.destino.setText(StringUtils.toTitleCase(item.getDirDestino()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only switches numbering on, and nothing switches it off. Rows already bound keep their
     * labels until they are rebound, so calling this before the list is shown numbers every row.
     */
    public void enableNumbering() {
        this.enableNumbering = true;
    }

    private class DestinoViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView numeroDestino;
        public AppCompatTextView destino;

        public DestinoViewHolder(View itemView) {
            super(itemView);

            this.numeroDestino = itemView.findViewById(R.id.act_detviaj_txv_numeroDestino);
            this.destino = itemView.findViewById(R.id.act_detviaj_txv_destino);

        }

    }

}
