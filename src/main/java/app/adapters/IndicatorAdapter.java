/*
 * Draws a row of page-indicator dots, one per entry in indexes, with the dot at selectedPosition
 * fully opaque and the rest at half alpha. The selection changes either from outside through
 * setSelectedPosition or from a tap on a dot, which also reports the new position to the
 * IndicatorListener. Both paths rebind every dot.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Integer> indexes;

    public int selectedPosition = 0;
    private IndicatorListener listener;

    public interface IndicatorListener {
        void onSelected(int position);
    }

    public IndicatorAdapter(Context context, List<Integer> indexes) {
        this.context = context;
        this.indexes = indexes;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return indexes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndicatorHolder indicatorHolder = (IndicatorHolder) holder;
        Integer page = indexes.get(position);

        // With selectedPosition 2, only the third dot gets alpha 1 and all others get 0.5.
        indicatorHolder.dot.setAlpha(selectedPosition == position ? 1f : 0.5f);
        indicatorHolder.page = page;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_indicator, parent, false);
        return new IndicatorHolder(v);
    }

    /**
     * Must be set before any dot is tapped, since the click handler calls the listener without a
     * null check.
     */
    public void setListener(IndicatorListener listener) {
        this.listener = listener;
    }

    private class IndicatorHolder extends RecyclerView.ViewHolder {

        public View dot;
        public Integer page;

        public IndicatorHolder(View itemView) {
            super(itemView);

            dot = itemView.findViewById(R.id.btn_indicator);
            dot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOuter().selectedPosition = getAdapterPosition();
                    // Passes the adapter position, not the page value from indexes, which the
                    // holder stores but this handler does not read.
                    listener.onSelected(selectedPosition);
                    notifyDataSetChanged();
                }
            });
        }

        final IndicatorAdapter getOuter() {
            return IndicatorAdapter.this;
        }
    }
}
