/*
 * Lists passengers by full name and reports the one the user taps. A tap records the position in
 * selectedPosition, rebinds all rows, then passes the holder's bound passenger to the listener
 * given in the constructor. onBindViewHolder fills only the name and never reads selectedPosition,
 * so rows look the same whether they are selected or not.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.taxidirectocliente.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import listeners.SelectionListener;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.renlerel.bean.BeanPasajero;

public class PassengerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BeanPasajero> passengers;

    public int selectedPosition = -1;
    private SelectionListener listener;

    public PassengerAdapter(List<BeanPasajero> passengers, Context context, SelectionListener listener) {
        this.passengers = passengers;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PassengerHolder passengerHolder = (PassengerHolder) holder;
        BeanPasajero passenger = passengers.get(position);

        passengerHolder.nameText.setText(passenger.getNombreCompleto());

        // Reassigned on each bind, so the click reports whichever passenger the recycled holder
        // currently shows.
        passengerHolder.passenger = passenger;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pasajero, parent, false);
        return new PassengerHolder(v);
    }

    private class PassengerHolder extends RecyclerView.ViewHolder {

        public SDImageViewCompat photo;
        public TextView nameText;

        public BeanPasajero passenger;

        public PassengerHolder(View itemView) {
            super(itemView);

            photo = itemView.findViewById(R.id.item_icc_imagen);
            nameText = itemView.findViewById(R.id.item_icc_nombrePasajero);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition may return RecyclerView.NO_POSITION (-1) when the holder
                    // is no longer bound to a position.
                    getOuter().selectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                    // notifyDataSetChanged only schedules a rebind, so the listener runs before
                    // the rows are redrawn.
                    listener.onItemSelected(passenger);
                }
            });
        }

        final PassengerAdapter getOuter() {
            return PassengerAdapter.this;
        }
    }
}
