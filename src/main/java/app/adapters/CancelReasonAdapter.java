/*
 * Lists text cancellation reasons as radio rows and keeps a single selection by index. The caller
 * passes the starting selectedPosition, and onBindViewHolder checks the radio and colors the title
 * only for that index. Tapping the row or toggling the radio stores the new index and calls
 * notifyDataSetChanged, which rebinds every row so only the chosen one stays checked.
 * getSelectedReason then reads the string at that index.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class CancelReasonAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<String> reasons;

    public int selectedPosition;
    // Set while binding so the check listener ignores programmatic changes
    private boolean updating;

    /**
     * selected is stored without a range check, so a value outside 0..size-1 leaves every row
     * unchecked and makes getSelectedReason throw IndexOutOfBoundsException.
     */
    public CancelReasonAdapter(ArrayList<String> reasons, int selected, Context context) {
        this.reasons = reasons;
        this.context = context;
        selectedPosition = selected;
    }

    @Override
    public int getItemCount() {
        return reasons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReasonHolder reasonHolder = (ReasonHolder) holder;
        String reason = reasons.get(position);

        updating = true;
        // Both branches reset the check state and the color because holders are recycled; after
        // selecting row 2 and then row 0, the view reused for row 2 is explicitly unchecked.
        if (position == selectedPosition) {
            reasonHolder.radio.setChecked(true);
            reasonHolder.title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            reasonHolder.radio.setChecked(false);
            reasonHolder.title.setTextColor(Color.BLACK);
        }
        updating = false;

        reasonHolder.title.setText(reason);
        reasonHolder.reason = reason;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel, parent, false);
        return new ReasonHolder(v);
    }

    /**
     * Reads reasons[selectedPosition]; with reasons ["A","B","C"] and selectedPosition 1 it
     * returns "B".
     */
    public String getSelectedReason() {
        return reasons.get(selectedPosition);
    }

    private class ReasonHolder extends RecyclerView.ViewHolder {

        public RadioButton radio;
        public TextView title;

        public String reason;

        public ReasonHolder(View itemView) {
            super(itemView);
            radio = itemView.findViewById(R.id.imc_radio);
            title = itemView.findViewById(R.id.imc_title);

            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (!updating) {
                        getOuter().selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            });
            // The whole row is clickable too, so tapping the title selects it the same way as
            // tapping the radio.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!updating) {
                        getOuter().selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            });
        }

        final CancelReasonAdapter getOuter() {
            return CancelReasonAdapter.this;
        }
    }
}
