/*
 * Shows a list of question items as a single-choice radio list. The chosen row is kept in
 * selectedPosition. Binding checks only that row's radio and gives its text the primary colour,
 * while the other rows get a dimmed black. A user check on a radio, or a tap on the row, stores
 * the holder's adapter position and passes the bound item to the SelectionListener.
 * suppressListener is raised around the setChecked calls made while binding, so those calls do not
 * count as user choices.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import java.util.List;

import app.base.BaseActivity;
import listeners.SelectionListener;
import pe.com.renlerel.bean.BeanCampoDinamico;

public class CampoDinamicoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public SelectionListener listener;
    private List<BeanCampoDinamico> items;
    private BaseActivity colorProvider;
    /**
     * NO_POSITION means nothing is chosen, so no row matches while binding until the user picks
     * one.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    // Set while binding so that checking the radio from code is not taken as a selection.
    private boolean suppressListener;

    public CampoDinamicoAdapter(List<BeanCampoDinamico> items, SelectionListener listener, BaseActivity colorProvider) {
        this.items = items;
        this.listener = listener;
        this.colorProvider = colorProvider;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_campo_dinamico_v2, parent, false);

        return new CampoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CampoViewHolder vh = (CampoViewHolder)holder;
        final BeanCampoDinamico item = items.get(position);

        // Without this flag, setChecked on a recycled holder would fire the radio listener,
        // overwrite selectedPosition and request a full rebind from inside a bind.
        suppressListener = true;

        if (position == selectedPosition) {
            vh.radio.setChecked(true);
            vh.pregunta.setTextColor(colorProvider.getColorCompat(
                    colorProvider, R.color.colorPrimary));
        } else {
            vh.radio.setChecked(false);
            vh.pregunta.setTextColor(colorProvider.getColorCompat(
                    colorProvider, R.color.md_black_1000_50));
        }

        suppressListener = false;

        vh.pregunta.setText(item.pregunta);

        // The listeners are created once per holder, so they read this field to report the item
        // bound now rather than the one bound when the holder was made.
        vh.campo = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class CampoViewHolder extends RecyclerView.ViewHolder {

        public RadioButton radio;
        public TextView pregunta;
        public BeanCampoDinamico campo;

        CampoViewHolder(View view) {
            super(view);

            this.radio = view.findViewById(R.id.item_cdi_radio);
            this.pregunta = view.findViewById(R.id.item_cdi_fav_txv_pregunta);

            radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // User changes record the position, report the item and rebind every row, so
                    // the radio that was checked before is cleared.
                    if (!CampoDinamicoAdapter.this.suppressListener) {
                        getOuter().selectedPosition = getAdapterPosition();
                        listener.onItemSelected(campo);
                        notifyDataSetChanged();
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap records the position and reports the item but does not request a
                    // rebind, so the radio and text colour change only when the rows are next
                    // bound.
                    getOuter().selectedPosition = getAdapterPosition();
                    listener.onItemSelected(campo);
                }
            });
        }

        final CampoDinamicoAdapter getOuter() {
            return CampoDinamicoAdapter.this;
        }

    }

}
