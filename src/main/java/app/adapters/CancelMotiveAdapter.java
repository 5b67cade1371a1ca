/*
 * Shows cancellation motives as cards in a RecyclerView and lets the user pick one.
 * onCreateViewHolder inflates each card and attaches its click handler, and onBindViewHolder
 * styles the card by comparing its position with selectedPosition, then fills in the title. A
 * click stores the clicked adapter position in selectedPosition and passes the holder's currently
 * bound motive to the SelectionListener. The card styling changes only when rows are bound again.
 */
package app.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import com.google.android.material.card.MaterialCardView;
import com.fenlero.client.taxidirectocliente.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanMotivoCancelacion;

public class CancelMotiveAdapter extends RecyclerView.Adapter {

    private BaseActivity context;
    private List<BeanMotivoCancelacion> motives;

    public SelectionListener listener;
    /**
     * -1 means no motive is selected, so no position matches and every card starts with the plain
     * style.
     */
    public int selectedPosition = -1;
    private boolean updating;

    public CancelMotiveAdapter(List<BeanMotivoCancelacion> motives, SelectionListener listener, BaseActivity context) {
        this.motives = motives;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return motives.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns CancelMotiveHolder
        // instances.
        CancelMotiveHolder mHolder = (CancelMotiveHolder) holder;
        BeanMotivoCancelacion motive = motives.get(position);

        updating = true;
        // Both branches set typeface, stroke width, stroke color and tint, so a recycled card
        // never keeps the selected look from the position it showed before.
        if (position == selectedPosition) {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.font);
            mHolder.title.setTypeface(typeface, Typeface.BOLD);
            mHolder.card.setStrokeWidth(3);
            mHolder.card.setStrokeColor(Color.parseColor("#1949C9"));
            mHolder.card.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DEF3FF")));
        } else {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.font);
            mHolder.title.setTypeface(typeface, Typeface.NORMAL);
            mHolder.card.setStrokeWidth(0);
            mHolder.card.setStrokeColor(Color.parseColor("#ECEDEF"));
            mHolder.card.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ECEDEF")));
        }
        updating = false;

        mHolder.title.setText(motive.getDescripcion());
        // Stored so the click handler reports the motive for whichever position this recycled
        // holder shows now.
        mHolder.motive = motive;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel_v2, parent, false);
        return new CancelMotiveHolder(v);
    }

    private class CancelMotiveHolder extends RecyclerView.ViewHolder {

        public MaterialCardView card;

        public TextView title;
        /**
         * Reassigned on every bind, and the click listener reads it at click time rather than
         * capturing a value when the holder is built.
         */
        public BeanMotivoCancelacion motive;

        public CancelMotiveHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.imc_card);
            title = itemView.findViewById(R.id.imc_title);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's current position, or
                    // RecyclerView.NO_POSITION (-1) when it is no longer bound to one, which then
                    // matches no card.
                    getOuter().selectedPosition = getAdapterPosition();
                    listener.onItemSelected(motive);
                }
            });
        }

        final CancelMotiveAdapter getOuter() {
            return CancelMotiveAdapter.this;
        }
    }
}
