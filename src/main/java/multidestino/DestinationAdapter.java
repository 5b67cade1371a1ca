/*
 * Shows a list of BeanPunto as rows labelled origin, numbered destinations and final destination,
 * and rows can be dragged up or down to reorder them. editPosition is the state shared by a row
 * tap and updatePunto: the tap records the row's position and calls the listener with action 1,
 * and updatePunto later writes the chosen point into that slot. The adapter keeps the caller's
 * list reference, so drags and updates change that list directly, while getPuntos hands back a
 * copy.
 */
package multidestino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.StringUtils;
import pe.com.renlerel.bean.BeanPunto;

/**
 * The points of a multi-destination trip, the origin first. Tapping a row asks the listener to
 * edit that point (action 1), and updatePunto then puts the picked point there; until a row is
 * tapped that is the last one. Rows are dragged to change the order.
 */
public class DestinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface DestinationAdapterListener {
        void onItemAction(int pickInt, int positionItem);
    }

    private final Context context;
    private final List<BeanPunto> puntos;
    private final DestinationAdapterListener listener;
    /**
     * Slot that updatePunto overwrites; a row tap sets it, and the constructor starts it at the
     * last index.
     */
    private int editPosition;

    /**
     * Public so the host can attach it to the RecyclerView. Swipe directions are 0, so only
     * vertical drags happen and onSwiped is never called.
     */
    public final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
            new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    // Swaps the two entries in the backing list as the dragged row passes another,
                    // then moves the row on screen; returning true accepts the move.
                    Collections.swap(puntos, from.getAdapterPosition(), to.getAdapterPosition());
                    notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }
            });

    public DestinationAdapter(Context context, List<BeanPunto> puntos, DestinationAdapterListener listener) {
        this.context = context;
        this.puntos = puntos;
        this.listener = listener;
        // An empty list gives -1 here, so updatePunto throws until a tapped row sets a real index.
        this.editPosition = puntos.size() - 1;
    }

    public ArrayList<BeanPunto> getPuntos() {
        return new ArrayList<>(puntos);
    }

    /** The destinations already chosen, the origin not counted. */
    public int getDestinationCount() {
        int count = 0;
        // Counts non-empty points from index 1 on; [origin, A, empty, B] gives 2.
        for (int i = 1; i < puntos.size(); i++) {
            if (!puntos.get(i).isEmpty()) count++;
        }
        return count;
    }

    public void updatePunto(BeanPunto punto) {
        // Replaces the point in place, so the row count stays the same and only that row is
        // rebound.
        puntos.set(editPosition, punto);
        notifyItemChanged(editPosition);
    }

    @Override
    public int getItemCount() {
        return puntos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_destinos_reserva, parent, false);
        return new PuntoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PuntoHolder puntoHolder = (PuntoHolder) holder;
        BeanPunto punto = puntos.get(position);
        // Labels come from the position, not the point. Index 0 is the origin and the last index
        // the final destination; in between the index itself is the number, so index 2 of 4 shows
        // destination 2. A one-point list shows only the origin label.
        if (position == 0) {
            puntoHolder.numberText.setText(R.string.multidestino_origen);
        } else if (position == puntos.size() - 1) {
            puntoHolder.numberText.setText(R.string.multidestino_destino_final);
        } else {
            puntoHolder.numberText.setText(context.getString(R.string.multidestino_destino, position));
        }
        // An empty point shows a blank address; any other address is shown in title case.
        puntoHolder.addressText.setText(punto.isEmpty() ? "" : StringUtils.toTitleCase(punto.getDireccion()));
    }

    private class PuntoHolder extends RecyclerView.ViewHolder {
        final TextView numberText;
        final TextView addressText;

        PuntoHolder(View view) {
            super(view);
            numberText = view.findViewById(R.id.act_detviaj_txv_numeroDestino);
            addressText = view.findViewById(R.id.act_detviaj_txv_destino);
            view.setOnClickListener(v -> {
                // The position is stored before the listener is told, so a following updatePunto
                // fills this row.
                editPosition = getAdapterPosition();
                listener.onItemAction(1, editPosition);
            });
        }
    }
}
